/*
 * Performs space create and drop, either on a new thread per request (create and drop) or on the
 * caller's thread (doCreate and doDrop, which TenantSchemaDisrupterUtil also uses). In ds mode,
 * read from db.tenant.schema.type with ds as the default, it runs CREATE or DROP DATABASE through
 * the DataSource bean. In any other mode no SQL runs. The callback always gets run first, then
 * success with two results, or error with the exception, which is never rethrown.
 */
package com.lc.ibps.saas.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.saas.base.db.tenant.entity.SchemaResultEntity;
import com.lc.ibps.saas.base.db.tenant.process.callback.impl.BaseTenantSchemaCreateProcessCallback;
import com.lc.ibps.saas.base.db.tenant.process.callback.impl.BaseTenantSchemaDropProcessCallback;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaCreateEntity;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaDropEntity;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaEntity;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <pre>
 * 描述：在新线程中创建、删除租户空间
 * 分库（db.tenant.schema.type=ds）时空间为默认数据源上的一个数据库，分表（table）时租户数据留在默认库中。
 * </pre>
 */
public class TenantSchemaThreadUtil {

	public static void create(SchemaCreateEntity entity, BaseTenantSchemaCreateProcessCallback callback) {
		// The thread is named after the tenant id; start returns at once, so the caller learns the
		// outcome only through the callback.
		new Thread(() -> doCreate(entity, callback), "tenant-schema-create-" + entity.getTenantId()).start();
	}

	public static void drop(SchemaDropEntity entity, BaseTenantSchemaDropProcessCallback callback) {
		new Thread(() -> doDrop(entity, callback), "tenant-schema-drop-" + entity.getTenantId()).start();
	}

	static void doCreate(SchemaCreateEntity entity, BaseTenantSchemaCreateProcessCallback callback) {
		try {
			callback.run(entity);
			// Lowercases the identifier, turns every character outside a-z, 0-9 and underscore
			// into an underscore, and adds the prefix; for example "Acme-01" becomes
			// ibps_tenant_acme_01. A null identify throws here and is routed to error.
			String schema = "ibps_tenant_" + entity.getIdentify().toLowerCase().replaceAll("[^a-z0-9_]", "_");
			// The mode is read once, so the SQL branch and the alias reported below agree.
			boolean ds = isDs();
			if (ds) {
				// The filter above limits the backtick-quoted name to letters, digits and
				// underscores; IF NOT EXISTS lets a repeated create succeed.
				execute("CREATE DATABASE IF NOT EXISTS `" + schema + "`");
			}
			// In ds mode both alias and schema are the generated name; otherwise the alias is
			// empty but the name is still reported.
			callback.success(entity, results(entity, ds ? schema : "", schema));
		} catch (Exception e) {
			callback.error(e, entity);
		}
	}

	static void doDrop(SchemaDropEntity entity, BaseTenantSchemaDropProcessCallback callback) {
		try {
			callback.run(entity);
			if (isDs()) {
				// The name comes from the entity as given and is not derived again from any
				// identifier.
				execute("DROP DATABASE IF EXISTS `" + entity.getSchema() + "`");
			}
			callback.success(entity, results(entity, entity.getDsAlias(), entity.getSchema()));
		} catch (Exception e) {
			callback.error(e, entity);
		}
	}

	private static boolean isDs() {
		// The comparison ignores case, and a missing property counts as ds.
		return "ds".equalsIgnoreCase(AppUtil.getProperty("db.tenant.schema.type", "ds"));
	}

	private static void execute(String sql) {
		// A fresh JdbcTemplate is built for each statement on the context's DataSource bean.
		new JdbcTemplate(AppUtil.getBean(DataSource.class)).execute(sql);
	}

	/**
	 * 操作的服务及内置认证服务的结果
	 */
	private static List<SchemaResultEntity> results(SchemaEntity entity, String dsAlias, String schema) {
		// The OAuth2 server id uses the same property and default as TenantExample.
		String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
		// Returns a fixed-size list of two entries with the same alias, schema and operator
		// parameters; only the provider id differs.
		return Arrays.asList(
				new SchemaResultEntity(entity.getTenantId(), entity.getProviderId(), dsAlias, schema, entity.getOperatorParamters()),
				new SchemaResultEntity(entity.getTenantId(), oauthProviderId, dsAlias, schema, entity.getOperatorParamters()));
	}
}
