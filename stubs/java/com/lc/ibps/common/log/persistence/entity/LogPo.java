// Stand-in for the host platform: a system log row (indexed in Elasticsearch).
package com.lc.ibps.common.log.persistence.entity;

import java.io.Serializable;
import java.util.Date;

public class LogPo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String content;
	private Date createTime;
}
