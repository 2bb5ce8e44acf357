// Stand-in for the host platform: the application resources of the current tenant space.
package com.lc.ibps.org.app.repository;

import java.util.List;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.org.app.domain.Appres;
import com.lc.ibps.org.app.persistence.entity.AppresPo;

public interface AppresRepository extends IRepository<String, AppresPo, Appres> {

	/** The application resources whose alias is one of aliases. */
	List<AppresPo> findByAliases(List<String> aliases);
}
