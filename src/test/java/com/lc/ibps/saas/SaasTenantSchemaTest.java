package com.lc.ibps.saas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.lc.ibps.base.db.tenant.utils.TenantUtil.getProviderId;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;

import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.cloud.message.util.CommandQueueProductorUtil;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;
import com.lc.ibps.common.desktop.persistence.dao.DesktopColumnDao;
import com.lc.ibps.elasticsearch.utils.ElasticsearchUtil;
import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.domain.RoleResource;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.auth.repository.RoleResourceRepository;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaEntity;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.vo.SchemaBuilderVo;

/**
 * Drives space creation, removal and dropping on SaasTenantSchema against real MariaDB databases,
 * the recorded message and command queues and the created Elasticsearch index list. Local provider
 * spaces are built asynchronously and checked with await; spaces of other providers are only
 * queued as TENANTSCHEMA commands, read back through commands. Tests that change system properties
 * or fields save the old value first and restore it in finally, since every test class shares one
 * context.
 */
class SaasTenantSchemaTest extends BaseTest {

	/** Makes a database name longer than MariaDB's 64 characters. */
	private static final String TOO_LONG = "_a_name_that_is_far_too_long_for_any_database";
	private static final String LOG_ES = "elasticsearch.com.lc.ibps.common.log.repository.impl.LogRepositoryImpl.query.enabled";

	@Autowired private DataSource dataSource;
	@Autowired private Resources resources;
	@Autowired private ResourcesRepository resourcesRepo;
	@Autowired private RoleResource roleResource;
	@Autowired private RoleResourceRepository roleResourceRepo;
	@Autowired private DesktopColumnDao desktopColumns;

	@Test
	void createBuildsTheSpaceInItsDatabase() {
		ResourcesPo root = resource(null), child = resource(root);
		// prop returns the previous value, or null when the key was unset, so passing it back in
		// finally either restores or clears the key.
		String es = prop(LOG_ES, "true"), admins = prop("admin.id", "7,9");
		try {
			SaasTenantPo t = created();
			await(() -> !messages(t).isEmpty());
			assertTrue(messages(t).get(0).startsWith("[7, 9]"));
			assertTrue(exists(db(t)));
			for (String provider : new String[] { getProviderId(), OAUTH }) {
				SaasTenantSchemaPo s = schema(t, provider);
				assertEquals(asList("created", "ds", db(t), db(t)), asList(s.getSchemaStatus(), s.getSchemaType(), s.getDsAlias(), s.getSchema()));
			}
			saasTenantSchema.removeByIds(schema(t, getProviderId()).getId(), schema(t, OAUTH).getId());
			saasTenantSchema.saveAndCreate(vo(t, getProviderId()));
			await(() -> messages(t).size() == 2);
			assertEquals(asList("created", "created"), asList(status(t.getId(), getProviderId()), status(t.getId(), OAUTH)));
			List<String> indexes = ElasticsearchUtil.getCreatedIndexes();
			assertTrue(indexes.contains(db(t) + "_ibps_log") && !indexes.contains(db(t) + "_ibps_datalog"));
			// Points later repository reads at the tenant's database; the finally block clears it
			// so other tests read the main database.
			DbContextHolder.setDataSource(db(t), null);
			assertEquals(child.getPath(), resourcesRepo.get(child.getId()).getPath());
			assertEquals(1, roleResourceRepo.findByPcResIds(asList(child.getId())).size());
			assertEquals(4, desktopColumns.findAll().size());
		} finally {
			DbContextHolder.clearDataSource();
			prop(LOG_ES, es);
			prop("admin.id", admins);
			remove(root.getId(), child.getId());
		}
	}

	@Test
	void createBuildsEveryPlatformSpaceOfOneCall() {
		SaasTenantPo a = approved(), b = approved();
		saasTenantSchema.saveAndCreate(vo(a, getProviderId()), vo(b, getProviderId()));
		SCHEMAS.addAll(asList(db(a), db(b)));
		await(() -> asList("created", "created").equals(asList(status(a.getId(), getProviderId()), status(b.getId(), getProviderId()))));
	}

	@Test
	void createByDisrupterInTableModePrefixesResources() {
		ResourcesPo root = resource(null), child = resource(root);
		Object op = ReflectionTestUtils.getField(saasTenantSchema, "schemaOperationType");
		String type = prop("db.tenant.schema.type", "table");
		ReflectionTestUtils.setField(saasTenantSchema, "schemaOperationType", "disrupter");
		SaasTenantPo t = approved();
		String id = t.getId();
		try {
			saasTenantSchema.saveAndCreate(vo(t, getProviderId()));
			await(() -> !messages(t).isEmpty());
			assertFalse(exists(db(t)));
			SaasTenantSchemaPo s = schema(t, getProviderId());
			assertEquals(asList("created", "table", db(t)), asList(s.getSchemaStatus(), s.getSchemaType(), s.getSchema()));
			ResourcesPo c = resourcesRepo.get(id + child.getId());
			assertEquals(asList(id, id + root.getId(), id + root.getId() + "." + id + child.getId(), id + "sys", "0"), asList(c.getTenantId(),
					c.getParentId(), c.getPath(), c.getSystemId(), resourcesRepo.get(id + root.getId()).getParentId()));
			RoleResourcePo g = roleResourceRepo.findByPcResIds(asList(id + child.getId())).get(0);
			assertEquals(asList(id + "role", id + "sys"), asList(g.getRoleId(), g.getSystemId()));
		} finally {
			ReflectionTestUtils.setField(saasTenantSchema, "schemaOperationType", op);
			prop("db.tenant.schema.type", type);
			remove(root.getId(), child.getId(), id + root.getId(), id + child.getId());
		}
	}

	@Test
	void createRefusesWithEveryMessage() {
		SaasTenantPo waiting = register(null), a = approved(), b = approved();
		saasTenantSchema.saveAndCreate(vo(a, "p-creating"), vo(a, "p-created"));
		setStatus(a, "p-created", "created");
		String unknown = uid();
		Exception e = assertThrows(NotRequiredI18nException.class, () -> saasTenantSchema.saveAndCreate(
				new SchemaBuilderVo(unknown, "remote", ""), vo(waiting, "remote"), vo(a, "p-creating"), vo(a, "p-created"), vo(b, "remote")));
		for (String m : new String[] { unknown + " does not", waiting.getName() + " is not", "p-creating is being", "p-created is already" }) {
			assertTrue(e.getMessage().contains(m));
		}
		assertEquals("", status(b.getId(), "remote"));
	}

	@Test
	void remoteSpacesQueuedAndRemovedNotWhileCreating() {
		SaasTenantPo t = approved();
		saasTenantSchema.saveAndCreate(vo(t, "p1"), vo(t, "p2"));
		String id1 = schema(t, "p1").getId(), id2 = schema(t, "p2").getId();
		setStatus(t, "p1", "created");
		Exception e = assertThrows(NotRequiredI18nException.class, () -> saasTenantSchema.removeByIds(id1, id2));
		assertTrue(e.getMessage().contains(t.getName()));
		setStatus(t, "p2", "failed");
		saasTenantSchema.removeByIds(id1, id2);
		assertEquals(asList("droped", "droped"), asList(status(t.getId(), "p1"), status(t.getId(), "p2")));
		saasTenantSchema.saveAndCreate(vo(t, "p1"));
		assertEquals("wait", status(t.getId(), "p1"));
		assertEquals(asList("p1:null", "p2:null", "p1:null"), commands(t));
	}

	@Test
	void createFailureMarksFailedAndReports() {
		SaasTenantPo t = saasTenantRepository.get(approved().getId());
		String p = getProviderId();
		t.setCode(t.getCode() + TOO_LONG);
		saasTenant.update(t);
		saasTenantSchema.saveAndCreate(vo(t, p));
		await(() -> !messages(t).isEmpty());
		assertEquals("failed", status(t.getId(), p));
		assertTrue(schema(t, p).getCause().contains("Incorrect database name"));
		assertEquals("", status(t.getId(), OAUTH));
		assertTrue(messages(t).get(0).contains("失败"));
		saasTenantSchema.dropSchema(schema(t, p).getId());
		await(() -> schema(t, p) == null);
	}

	@Test
	void dropRemovesUsersDatabaseAndRecordsOrMarksError() {
		SaasTenantPo t = created(), f = created();
		String p = getProviderId();
		jdbc().update("INSERT INTO saas_tenant_user_rel (ID_, TENANT_ID_) VALUES (?, ?)", uid(), t.getId());
		saasTenantSchema.saveAndCreate(vo(t, "remote"));
		setStatus(t, "remote", "created");
		SaasTenantSchemaPo fs = schema(f, p);
		fs.setSchema(db(f) + TOO_LONG);
		saasTenantSchema.update(fs);
		saasTenantSchema.dropByTenantIds(t.getId());
		saasTenantSchema.dropSchema(schema(f, p).getId());
		assertEquals(0, jdbc().queryForObject("SELECT COUNT(*) FROM (SELECT TENANT_ID_ FROM saas_tenant_user UNION ALL"
				+ " SELECT TENANT_ID_ FROM saas_tenant_user_rel) u WHERE TENANT_ID_=?", Integer.class, t.getId()));
		assertTrue(commands(t).contains("remote:drop"));
		await(() -> schema(t, p) == null && schema(t, OAUTH) == null && "error".equals(status(f.getId(), OAUTH)));
		assertFalse(exists(db(t)));
		assertEquals("error", status(f.getId(), p));
		assertTrue(schema(f, p).getCause().contains("Incorrect database name"));
	}

	/**
	 * Paths end with a dot, so a root "R" has path "R." and its child "C" has "R.C."; every
	 * resource gets a grant to role "role" in system "sys".
	 */
	private ResourcesPo resource(ResourcesPo parent) {
		ResourcesPo po = new ResourcesPo();
		po.setId(uid());
		po.setParentId(parent == null ? "0" : parent.getId());
		po.setPath((parent == null ? "" : parent.getPath()) + po.getId() + ".");
		po.setSystemId("sys");
		po.setTenantType("init");
		resources.create(po);
		RoleResourcePo grant = new RoleResourcePo();
		grant.setResId(po.getId());
		grant.setRoleId("role");
		grant.setSystemId("sys");
		roleResource.create(grant);
		return po;
	}

	private void remove(String... ids) {
		resources.removeByIds(asList(ids));
		// Grants are looked up after the resources are deleted, so this relies on findByPcResIds
		// still finding them by resource id.
		roleResourceRepo.findByPcResIds(asList(ids)).forEach(r -> roleResource.delete(r.getId()));
	}

	private void setStatus(SaasTenantPo t, String provider, String status) {
		SaasTenantSchemaPo po = schema(t, provider);
		po.setSchemaStatus(status);
		saasTenantSchema.update(po);
	}

	private SaasTenantSchemaPo schema(SaasTenantPo t, String provider) {
		return saasTenantSchemaRepository.getByTenantProviderId(t.getId(), provider);
	}

	private static SchemaBuilderVo vo(SaasTenantPo t, String provider) {
		return new SchemaBuilderVo(t.getId(), provider, "");
	}

	private static String db(SaasTenantPo t) {
		// Lower-cased to match the database names the assertions compare against.
		return "ibps_tenant_" + t.getCode().toLowerCase();
	}

	/**
	 * Keeps the sent messages whose subject holds the tenant name in 【】 brackets and joins
	 * receivers and subject, so the receiver list comes first.
	 */
	private static List<String> messages(SaasTenantPo t) {
		return MessageQueueProductorUtil.getSentMessages().stream().filter(m -> m.subject.contains("【" + t.getName() + "】"))
				.map(m -> m.receivers + m.subject).collect(toList());
	}

	/**
	 * Gives "provider:action" for each SchemaEntity of this tenant in the TENANTSCHEMA commands; a
	 * command without an action var yields "null".
	 */
	private static List<String> commands(SaasTenantPo t) {
		return CommandQueueProductorUtil.getSentCommands().stream().filter(c -> "TENANTSCHEMA".equals(c.commandType))
				.flatMap(c -> c.payload.stream().map(SchemaEntity.class::cast).filter(s -> t.getId().equals(s.getTenantId()))
						.map(s -> s.getProviderId() + ":" + c.vars.get("action"))).collect(toList());
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	private boolean exists(String db) {
		return !jdbc().queryForList("SHOW DATABASES LIKE '" + db + "'").isEmpty();
	}

	private static String prop(String key, String value) {
		return value == null ? System.clearProperty(key) : System.setProperty(key, value);
	}
}
