package com.lc.ibps.saas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.saas.domain.SaasTenantDatasource;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.vo.GetDatasourceVo;
import com.lc.ibps.saas.repository.SaasTenantDatasourceRepository;

/**
 * Covers the tenant lifecycle on SaasTenant outside space creation: batch and single approval,
 * sub-tenant creation by a tenant admin, deletion with its users and spaces, datasource saving and
 * lookup, and the refusals each of these raises. Space rows are often inserted directly with a
 * chosen status through space, so a test can set up states such as "creating" without running
 * creation.
 */
class SaasTenantTest extends BaseTest {

	@Autowired private SaasTenantDatasource saasTenantDatasource;
	@Autowired private SaasTenantDatasourceRepository saasTenantDatasourceRepository;
	@Autowired private DataSource ds;

	/**
	 * Batch approval with "passed" sets approve status passed and enables both tenants; a single
	 * approval of a bare object carrying only id and "refused" leaves the tenant refused and
	 * disabled.
	 */
	@Test
	void approveBatchPassesAndEnablesApproveRefusedKeepsStatus() {
		SaasTenantPo a = register(null), b = register(null), c = register(null);
		saasTenant.doApproveBatch("passed", a.getId(), b.getId());
		for (SaasTenantPo t : Arrays.asList(a, b)) {
			SaasTenantPo stored = saasTenantRepository.get(t.getId());
			assertEquals("passed", stored.getApproveStatus());
			assertEquals("enabled", stored.getStatus());
		}
		SaasTenantPo refuse = new SaasTenantPo();
		refuse.setId(c.getId());
		refuse.setApproveStatus("refused");
		saasTenant.doApprove(refuse);
		SaasTenantPo stored = saasTenantRepository.get(c.getId());
		assertEquals("refused", stored.getApproveStatus());
		assertEquals("disabled", stored.getStatus());
	}

	@Test
	void tenantAdminCreatesSubTenantReadWithParentNameAndSpaces() {
		SaasTenantPo parent = register(null);
		SaasTenantPo child;
		TenantContext.setTenantAdmin(true);
		try {
			child = register(parent.getId());
		} finally {
			TenantContext.setTenantAdmin(false);
		}
		SaasTenantSchemaPo space = space(child.getId(), OAUTH, "wait");
		SaasTenantPo stored = saasTenantRepository.get(child.getId());
		assertEquals(parent.getId(), stored.getParentId());
		assertEquals(parent.getName(), stored.getParentName());
		assertEquals(1, stored.getSaasTenantSchemaPos().size());
		assertEquals(space.getId(), stored.getSaasTenantSchemaPos().get(0).getId());
	}

	@Test
	void deleteRemovesTenantsUsersAndMarksOrDropsSpaces() {
		SaasTenantPo a = register(null), b = register(null);
		space(a.getId(), OAUTH, "created");
		space(b.getId(), OAUTH, "failed");
		saasTenant.deleteByIds(false, a.getId(), b.getId());
		for (SaasTenantPo t : Arrays.asList(a, b)) {
			assertNull(saasTenantRepository.get(t.getId()));
			assertNull(saasTenantUserRepository.getByAccount(t.getAdminUser().getAccount()));
			assertEquals("droped", saasTenantSchemaRepository.findByTenantId(t.getId()).get(0).getSchemaStatus());
		}

		SaasTenantPo c = created();
		String db = "ibps_tenant_" + c.getCode();
		assertEquals(1, databases(db));
		saasTenant.deleteByIds(true, c.getId());
		assertNull(saasTenantRepository.get(c.getId()));
		assertNull(saasTenantUserRepository.getByAccount("a" + c.getCode()));
		await(() -> databases(db) == 0 && saasTenantSchemaRepository.findByTenantId(c.getId()).isEmpty());
	}

	@Test
	void saveListStoresDatasourcesFoundByTenantAndProvider() {
		String tenantId = uid(), p = TenantUtil.getProviderId();
		saasTenantDatasource.saveList(Arrays.asList(datasource(tenantId, p, "a"), datasource(tenantId, p, "b"),
				datasource(tenantId, OAUTH, "c")));
		assertEquals(Arrays.asList("a", "b"), aliases(saasTenantDatasourceRepository.findByTenantProviderId(tenantId, p)));
		assertEquals(Arrays.asList("b"), aliases(saasTenantDatasourceRepository.findDatasource(new GetDatasourceVo(tenantId, p, "b"))));
		assertEquals(3, saasTenantDatasourceRepository.findByTenantId(tenantId).size());
	}

	@Test
	void refusals() {
		BaseException e = assertThrows(BaseException.class, () -> saasTenant.doApproveBatch("passed"));
		assertEquals(6102, e.getCode());

		TenantContext.setTenantAdmin(true);
		try {
			SaasTenantPo orphan = new SaasTenantPo();
			orphan.setName("orphan");
			orphan.setCode("it" + uid());
			e = assertThrows(BaseException.class, () -> saasTenant.create(orphan));
			assertEquals(6104, e.getCode());
			assertNull(saasTenantRepository.get(orphan.getId()));
		} finally {
			TenantContext.setTenantAdmin(false);
		}

		SaasTenantPo creating = register(null);
		space(creating.getId(), TenantUtil.getProviderId(), "created");
		space(creating.getId(), OAUTH, "creating");
		SaasTenantPo parent = register(null);
		register(parent.getId());
		for (SaasTenantPo t : Arrays.asList(creating, parent)) {
			e = assertThrows(NotRequiredI18nException.class, () -> saasTenant.deleteByIds(false, t.getId()));
			assertTrue(e.getMessage().contains(t.getName()), e.getMessage());
			assertNotNull(saasTenantRepository.get(t.getId()));
			assertNotNull(saasTenantUserRepository.getByAccount(t.getAdminUser().getAccount()));
		}

		String tenantId = uid();
		saasTenantDatasource.saveList(Collections.singletonList(datasource(tenantId, OAUTH, "x")));
		assertThrows(BaseException.class, () -> saasTenantDatasource.saveList(Collections.singletonList(datasource(tenantId, OAUTH, "x"))));
		assertEquals(1, saasTenantDatasourceRepository.findByTenantId(tenantId).size());
	}

	/**
	 * The row has no schema name, so it only marks a status for the tenant and provider.
	 */
	private SaasTenantSchemaPo space(String tenantId, String providerId, String status) {
		SaasTenantSchemaPo po = new SaasTenantSchemaPo();
		po.setTenantId(tenantId);
		po.setProviderId(providerId);
		po.setSchemaStatus(status);
		saasTenantSchema.create(po);
		return po;
	}

	private static SaasTenantDatasourcePo datasource(String tenantId, String providerId, String alias) {
		SaasTenantDatasourcePo po = new SaasTenantDatasourcePo();
		po.setTenantId(tenantId);
		po.setProviderId(providerId);
		po.setDsAlias(alias);
		return po;
	}

	private static List<String> aliases(List<SaasTenantDatasourcePo> pos) {
		List<String> result = new ArrayList<>();
		pos.forEach(po -> result.add(po.getDsAlias()));
		return result;
	}

	private int databases(String name) {
		return new JdbcTemplate(ds).queryForObject("SELECT COUNT(*) FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?", Integer.class, name);
	}
}
