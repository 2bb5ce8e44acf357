// Stand-in for the host platform: content types of queued messages.
package com.lc.ibps.cloud.mq.core.constants;

public enum ContentType {
	PLAIN
}
