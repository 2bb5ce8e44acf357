// Stand-in for the host platform: command types of the command queue.
package com.lc.ibps.cloud.mq.core.constants;

public enum CommandType {
	TENANTSCHEMA
}
