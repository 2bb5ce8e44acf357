// Stand-in for the host platform: the repository of the system logs, indexed in Elasticsearch.
package com.lc.ibps.common.log.repository;

import com.lc.ibps.elasticsearch.repository.ElasticsearchRepository;

public interface LogRepository extends ElasticsearchRepository {
}
