// Stand-in for the host platform: the repository of the API invocation logs; it describes their Elasticsearch index.
package com.lc.ibps.auth.repository.impl;

import org.springframework.stereotype.Repository;

import com.lc.ibps.auth.persistence.entity.AuthApiInvokePo;
import com.lc.ibps.auth.repository.AuthApiInvokeRepository;

@Repository
public class AuthApiInvokeRepositoryImpl implements AuthApiInvokeRepository {

	@Override
	public Class<?> getIndexPoClass() {
		return AuthApiInvokePo.class;
	}
}
