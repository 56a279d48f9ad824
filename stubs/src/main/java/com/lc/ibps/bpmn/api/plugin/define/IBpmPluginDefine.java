// Replaces the IBPS platform's plug-in define.
package com.lc.ibps.bpmn.api.plugin.define;

public interface IBpmPluginDefine {
}
