// Replaces the IBPS platform's message template service.
package com.lc.ibps.api.common.template.service;

public interface TemplateService {
}
