// Stand-in for the host platform: a repository whose Po rows are indexed in Elasticsearch.
package com.lc.ibps.elasticsearch.repository;

import java.util.Map;

import com.lc.ibps.elasticsearch.utils.ElasticsearchUtil;

public interface ElasticsearchRepository {

	/** The Po class of the indexed rows. */
	Class<?> getIndexPoClass();

	/** The name of the id property. */
	default String getIdAttribute() {
		return "id";
	}

	/** The index's field mapping: each declared field of the Po class and its Elasticsearch type. */
	default Map<String, String> createFieldAttributeSetting() {
		return ElasticsearchUtil.createFieldAttributeSetting(getIndexPoClass());
	}
}
