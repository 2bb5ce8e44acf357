// Stand-in for the host platform: a data change log row (indexed in Elasticsearch).
package com.lc.ibps.common.log.persistence.entity;

import java.io.Serializable;
import java.util.Date;

public class DataLogPo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String dataId;
	private String content;
	private Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
