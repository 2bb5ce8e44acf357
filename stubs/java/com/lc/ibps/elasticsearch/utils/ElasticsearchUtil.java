// Stand-in for the host platform: Elasticsearch index creation. There is no cluster: the index requests are
// recorded in memory (one index per Po class and tenant space) for the host and the tests to read.
package com.lc.ibps.elasticsearch.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ClassUtils;

import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.elasticsearch.repository.ElasticsearchRepository;

public class ElasticsearchUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(ElasticsearchUtil.class);

	/** The names of the created indexes, in order. */
	private static final Set<String> INDEXES = Collections.synchronizedSet(new LinkedHashSet<>());

	/**
	 * Creates the index of poClass for the current space (DbContextHolder's alias, else the forced tenant's
	 * alias). Returns false when that index exists already.
	 */
	public static boolean createIndex(ElasticsearchRepository repository, Class<?> poClass, String idAttribute, Map<String, String> settings) {
		String index = indexName(poClass);
		if (!INDEXES.add(index)) {
			return false;
		}
		LOGGER.info("Created index <{}> for {} (id {}): {}", index, poClass.getName(), idAttribute, settings);
		return true;
	}

	/** The index name of poClass in the current space: [alias_]ibps_<Po name without "Po">, lower case. */
	public static String indexName(Class<?> poClass) {
		String alias = DbContextHolder.getDataSource() != null ? DbContextHolder.getDataSource() : TenantContext.getTenantDsAlias();
		String name = poClass.getSimpleName().replaceAll("Po$", "");
		return ((alias == null ? "" : alias + "_") + "ibps_" + name).toLowerCase();
	}

	/** The names of the indexes created, in order. */
	public static List<String> getCreatedIndexes() {
		synchronized (INDEXES) {
			return new ArrayList<>(INDEXES);
		}
	}

	/** Each declared (non-static) field of poClass and its superclasses, with its Elasticsearch type. */
	public static Map<String, String> createFieldAttributeSetting(Class<?> poClass) {
		Map<String, String> settings = new LinkedHashMap<>();
		for (Class<?> c = poClass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					settings.putIfAbsent(field.getName(), type(field.getType()));
				}
			}
		}
		return settings;
	}

	private static String type(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "keyword";
		}
		if (Date.class.isAssignableFrom(type)) {
			return "date";
		}
		Class<?> boxed = ClassUtils.resolvePrimitiveIfNecessary(type);
		if (ClassUtils.isPrimitiveWrapper(boxed)) {
			return boxed.getSimpleName().toLowerCase();
		}
		return Number.class.isAssignableFrom(boxed) ? "double" : "object";
	}
}
