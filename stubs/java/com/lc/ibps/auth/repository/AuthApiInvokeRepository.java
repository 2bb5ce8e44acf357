// Stand-in for the host platform: the repository of the API invocation logs, indexed in Elasticsearch.
package com.lc.ibps.auth.repository;

import com.lc.ibps.elasticsearch.repository.ElasticsearchRepository;

public interface AuthApiInvokeRepository extends ElasticsearchRepository {
}
