// Stand-in for the host platform: the inner-call secret shared by the platform's providers.
package com.lc.ibps.cloud.config;

import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.util.AppUtil;

@Component
public class SecrectConfig {

	public String getInnerSecretValue() {
		return AppUtil.getProperty("ibps.inner.secret.value", "ibps-inner-secret");
	}
}
