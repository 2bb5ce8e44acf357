/*
 * Shared base of the integration tests: one Spring context built from HostConfiguration, a
 * database dropped before the context loads, and helpers that move a tenant through register,
 * approve and space creation. Subclasses record each tenant database they create in SCHEMAS, and a
 * static after-all hook drops them using a DataSource that an instance setter stores. Asynchronous
 * work is checked by polling with await, and tenant space status is read back through status.
 */
package com.lc.ibps.saas;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.host.HostConfiguration;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.domain.SaasTenantSchema;
import com.lc.ibps.saas.domain.SaasTenantUser;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;
import com.lc.ibps.saas.persistence.vo.SchemaBuilderVo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;
import com.lc.ibps.saas.repository.SaasTenantUserRepository;

/** One Spring context, as the host boots it, on a test database made fresh at each run. */
@SpringJUnitConfig(BaseTest.TestConfig.class)
public abstract class BaseTest {

	/**
	 * The static block runs once, when the class is initialised; an exception from it fails class
	 * initialisation, so no test runs against a stale database.
	 */
	@Configuration
	@Import(HostConfiguration.class)
	static class TestConfig {
		static {
			// Connects to the server without naming a database, so the drop works whether or not
			// the test database exists yet.
			try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
				c.createStatement().execute("DROP DATABASE IF EXISTS " + System.getProperty("db.url").replaceAll(".*/([^?]+).*", "$1"));
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The tenant databases this class created, dropped after it. */
	protected static final List<String> SCHEMAS = new CopyOnWriteArrayList<>();
	/**
	 * Static so the static after-all hook can reach it; it is filled by the instance setter below
	 * when Spring injects a test instance.
	 */
	private static DataSource dataSource;

	protected static final String OAUTH = "ibps-oauthserver-provider";

	@Autowired protected SaasTenant saasTenant;
	@Autowired protected SaasTenantSchema saasTenantSchema;
	@Autowired protected SaasTenantUser saasTenantUser;
	@Autowired protected SaasTenantRepository saasTenantRepository;
	@Autowired protected SaasTenantSchemaRepository saasTenantSchemaRepository;
	@Autowired protected SaasTenantUserRepository saasTenantUserRepository;

	@Autowired
	public void setDataSource(DataSource ds) {
		dataSource = ds;
	}

	/**
	 * Runs once after all tests of each subclass; clearing the list keeps the next class from
	 * dropping the same names again.
	 */
	@AfterAll
	static void dropSchemas() {
		for (String schema : SCHEMAS) {
			// Backticks quote the name so it is taken as one identifier.
			new JdbcTemplate(dataSource).execute("DROP DATABASE IF EXISTS `" + schema + "`");
		}
		SCHEMAS.clear();
	}

	protected static String uid() {
		return UniqueIdUtil.getId();
	}

	/**
	 * Polls every 100 ms for up to 20 seconds; a condition already true on the first check returns
	 * at once, and once the deadline passes the assertion fails the test with "timed out".
	 */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Registers a tenant with an admin user (account, mobile, email, password "pw"). */
	protected SaasTenantPo register(String parentId) {
		String code = "it" + uid();
		SaasTenantPo tenant = new SaasTenantPo();
		tenant.setName("tenant " + code);
		tenant.setCode(code);
		tenant.setParentId(parentId);
		SaasTenantUserPo admin = new SaasTenantUserPo();
		admin.setAccount("a" + code);
		admin.setName("admin " + code);
		// The mobile is "1" plus the last 10 characters of the code, 11 in all: code
		// "it123456789012345678" gives "19012345678"; a code shorter than 10 characters would make
		// substring throw.
		admin.setMobile("1" + code.substring(code.length() - 10));
		admin.setEmail(code + "@example.com");
		admin.setPassword("pw");
		admin.setIsSuper("Y");
		tenant.setAdminUser(admin);
		saasTenant.register(tenant);
		return tenant;
	}

	/**
	 * Approving the tenant does not by itself satisfy later steps here; the admin user's status is
	 * also set to passed through a separate update.
	 */
	protected SaasTenantPo approved() {
		SaasTenantPo tenant = register(null);
		saasTenant.doApproveBatch(TenantApproveStatus.PASSED.getValue(), tenant.getId());
		SaasTenantUserPo admin = saasTenantUserRepository.getByAccount(tenant.getAdminUser().getAccount());
		admin.setStatus(TenantApproveStatus.PASSED.getValue());
		saasTenantUser.update(admin);
		return tenant;
	}

	/** An approved tenant whose space was created for real. */
	protected SaasTenantPo created() {
		SaasTenantPo tenant = approved();
		// Only the local provider is requested, yet the wait below also needs the OAuth provider's
		// space, which appears as a result of this call.
		saasTenantSchema.saveAndCreate(new SchemaBuilderVo(tenant.getId(), TenantUtil.getProviderId(), ""));
		// Recorded before waiting, so the database is still dropped after the class even if the
		// wait times out.
		SCHEMAS.add("ibps_tenant_" + tenant.getCode());
		await(() -> status(tenant.getId(), OAUTH).equals(TenantSchemaStatus.CREATED.getValue())
				&& status(tenant.getId(), TenantUtil.getProviderId()).equals(TenantSchemaStatus.CREATED.getValue()));
		// Read back from the repository so the returned tenant carries the stored statuses rather
		// than the values set before registering.
		return saasTenantRepository.get(tenant.getId());
	}

	/** The status of the tenant's space for the provider, "" without one. */
	protected String status(String tenantId, String providerId) {
		// Because a missing row gives "" rather than null, callers can call equals on the result
		// without a null check.
		SaasTenantSchemaPo po = saasTenantSchemaRepository.getByTenantProviderId(tenantId, providerId);
		return po == null ? "" : po.getSchemaStatus();
	}
}
