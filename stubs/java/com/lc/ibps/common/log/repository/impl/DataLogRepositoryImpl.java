// Stand-in for the host platform: the repository of the data change logs; it describes their Elasticsearch index.
package com.lc.ibps.common.log.repository.impl;

import org.springframework.stereotype.Repository;

import com.lc.ibps.common.log.persistence.entity.DataLogPo;
import com.lc.ibps.common.log.repository.DataLogRepository;

@Repository
public class DataLogRepositoryImpl implements DataLogRepository {

	@Override
	public Class<?> getIndexPoClass() {
		return DataLogPo.class;
	}
}
