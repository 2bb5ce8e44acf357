// Stand-in for the host platform: an in-memory DAO for the host's own data (org, auth, desktop), one store per
// tenant space, keyed by DbContextHolder's current alias. Rows are copied in and out, as a database would.
package com.lc.ibps.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapperImpl;

import com.lc.ibps.base.core.util.BeanCopier;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidation;

public class MemoryDao<P> implements IDao<String, P>, IQueryDao<String, P> {

	private final Map<String, Map<String, P>> spaces = new ConcurrentHashMap<>();

	private final UniquePropertyValidation.Validator uniquePropertyValidator = new UniquePropertyValidation.Validator();

	private synchronized Map<String, P> space() {
		String alias = DbContextHolder.getDataSource();
		return spaces.computeIfAbsent(alias == null ? "" : alias, k -> new LinkedHashMap<>());
	}

	private static String id(Object po) {
		return (String) new BeanWrapperImpl(po).getPropertyValue("id");
	}

	/** The rows of the current space that match, as copies. */
	public synchronized List<P> find(Predicate<P> filter) {
		return space().values().stream().filter(filter).map(BeanCopier::copy).collect(Collectors.toList());
	}

	@Override
	public synchronized void create(P p) {
		space().put(id(p), BeanCopier.copy(p));
	}

	@Override
	public synchronized void update(P p) {
		space().replace(id(p), BeanCopier.copy(p));
	}

	@Override
	public synchronized void delete(String id) {
		space().remove(id);
	}

	@Override
	public void deleteByKey(String statementKey, Object params) {
		throw new UnsupportedOperationException("The in-memory store has no statements: " + statementKey);
	}

	@Override
	public UniquePropertyValidation.Validator uniquePropertyValidator() {
		return uniquePropertyValidator;
	}

	@Override
	public synchronized P get(String id) {
		return BeanCopier.copy(space().get(id));
	}

	@Override
	public List<P> findAll() {
		return find(p -> true);
	}

	@Override
	public List<P> findByIds(List<String> ids) {
		return new ArrayList<>(find(p -> ids.contains(id(p))));
	}

	@Override
	public P getByKey(String statementKey, Object param) {
		throw new UnsupportedOperationException("The in-memory store has no statements: " + statementKey);
	}

	@Override
	public List<P> findByKey(String statementKey, Object param) {
		throw new UnsupportedOperationException("The in-memory store has no statements: " + statementKey);
	}

	@Override
	public Integer countByKey(String statementKey, Object param) {
		throw new UnsupportedOperationException("The in-memory store has no statements: " + statementKey);
	}
}
