// Stand-in for the host platform: an API invocation log row (indexed in Elasticsearch).
package com.lc.ibps.auth.persistence.entity;

import java.io.Serializable;
import java.util.Date;

public class AuthApiInvokePo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String url;
	private Date invokeTime;
}
