// Stand-in for the host platform: the repository of the data change logs, indexed in Elasticsearch.
package com.lc.ibps.common.log.repository;

import com.lc.ibps.elasticsearch.repository.ElasticsearchRepository;

public interface DataLogRepository extends ElasticsearchRepository {
}
