// Stand-in for the host platform: the repository of the system logs; it describes their Elasticsearch index.
package com.lc.ibps.common.log.repository.impl;

import org.springframework.stereotype.Repository;

import com.lc.ibps.common.log.persistence.entity.LogPo;
import com.lc.ibps.common.log.repository.LogRepository;

@Repository
public class LogRepositoryImpl implements LogRepository {

	@Override
	public Class<?> getIndexPoClass() {
		return LogPo.class;
	}
}
