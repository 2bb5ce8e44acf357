package com.lc.ibps.saas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.tenant.exception.TenantException;
import com.lc.ibps.base.db.tenant.utils.TenantQueryUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantUserType;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.saas.domain.SaasTenantUserRel;
import com.lc.ibps.saas.executor.TenantLoginExecutors;
import com.lc.ibps.saas.persistence.dao.SaasTenantQueryDao;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserRelQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;
import com.lc.ibps.saas.repository.SaasTenantUserRelRepository;
import com.lc.ibps.saas.service.impl.LocalTenantQueryService;

/**
 * Tenant login checks, lookups that restore the caller's data source, and the tenant and relation
 * queries.
 */
class TenantLoginTest extends BaseTest {

	@Autowired private LocalTenantQueryService queryService;
	@Autowired private SaasTenantQueryDao tenantQueryDao;
	@Autowired private SaasTenantUserRel relDomain;
	@Autowired private SaasTenantUserRelRepository relRepository;
	@Autowired private SaasTenantUserRelQueryDao relQueryDao;

	private String alias;

	@Test
	void loginFindsTenantUsersByAccountMobileOrEmail() {
		SaasTenantPo one = created(), two = created();
		// Tenant "-999" is the one the data test reads as enabled; its users log in with that
		// tenant id.
		SaasTenantUserPo admin = admin(one), member = user(one.getId(), "N", "passed"), platform = user("-999", "N", "passed");
		// Login accepts an account, mobile or email; an unknown one returns null rather than
		// throwing.
		PartyUserPo user = TenantLoginExecutors.login(admin.getAccount());
		assertEquals(admin.getId(), user.getId());
		assertEquals(admin.getName(), user.getFullname());
		// isSuper is a char on PartyUserPo, taken from the user's "Y" or "N".
		assertEquals('Y', user.getIsSuper());
		assertEquals(admin(two).getId(), TenantLoginExecutors.login(admin(two).getMobile()).getId());
		user = TenantLoginExecutors.login(member.getEmail());
		assertEquals(member.getAccount(), user.getAccount());
		assertEquals('N', user.getIsSuper());
		assertEquals("-999", TenantLoginExecutors.login(platform.getAccount()).getTenantId());
		assertNull(TenantLoginExecutors.login("x" + uid() + "@example.com"));
	}

	@Test
	void firstLoginsAtOnceSeeEveryExecutor() throws Exception {
		String email = user("-999", "N", "passed").getEmail();
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			for (int i = 0; i < 50; i++) {
				((AtomicBoolean) ReflectionTestUtils.getField(TenantLoginExecutors.class, "inited")).set(false);
				ReflectionTestUtils.setField(TenantLoginExecutors.class, "loginExecutors", null);
				CyclicBarrier start = new CyclicBarrier(2);
				Callable<String> login = () -> {
					start.await();
					return TenantLoginExecutors.login(email).getEmail();
				};
				Future<String> a = pool.submit(login), b = pool.submit(login);
				// Both logins must find the user; a thread that saw setup half done would fail
				// here.
				assertEquals(Arrays.asList(email, email), Arrays.asList(a.get(), b.get()));
			}
		} finally {
			pool.shutdown();
		}
	}

	@Test
	void loginRefusesEachFailedCheck() {
		// One refusal per check: admin not passed, tenant not approved, tenant disabled, no
		// spaces, one space failed.
		refused(StateEnum.ERROR_SAAS_TENANT_USER_NOT_REVIEWED, register(null).getAdminUser().getAccount());
		refused(StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED, user(register(null).getId(), "Y", "passed").getAccount());
		SaasTenantPo disabled = saasTenantRepository.get(approved().getId());
		disabled.setStatus("disabled");
		saasTenant.update(disabled);
		// The admin's email is the code followed by "@example.com", as register sets it.
		refused(StateEnum.ERROR_SAAS_TENANT_DISABLED, disabled.getCode() + "@example.com");
		refused(StateEnum.ERROR_SAAS_TENANT_SPACE_NOT_CREATED, admin(approved()).getAccount());
		SaasTenantPo failed = created();
		SaasTenantSchemaPo auth = saasTenantSchemaRepository.getByTenantProviderId(failed.getId(), OAUTH);
		auth.setSchemaStatus("failed");
		saasTenantSchema.update(auth);
		// One failed provider space is enough for the space check to refuse.
		refused(StateEnum.ERROR_SAAS_TENANT_SPACE_NOT_CREATED, admin(failed).getAccount());
	}

	@Test
	void lookUpsPutTheCallersSpaceBack() {
		SaasTenantPo tenant = created(), approved = approved(), waiting = register(null);
		String provider = TenantUtil.getProviderId();
		try {
			// Every lookup below runs with this tenant and data source set, and kept checks that
			// the data source is unchanged after it.
			TenantContext.forceTenantObject(TenantQueryUtil.get(tenant.getId()));
			alias = "ibps_tenant_" + tenant.getCode();
			DbContextHolder.setDataSource(alias, "mariadb");
			// The OAUTH space's dsAlias is the tenant's database name.
			Map<String, Object> map = kept(queryService.get(tenant.getId()));
			assertEquals(alias, TenantUtil.TenantSchemaUtil.getSchemaValue(map, OAUTH, "dsAlias"));
			assertEquals(map, kept(TenantQueryUtil.get(tenant.getId())));
			assertNull(kept(queryService.get(uid())));
			List<Object> passed = ids(kept(queryService.findAllPassed()));
			assertTrue(passed.containsAll(Arrays.asList(tenant.getId(), approved.getId())));
			assertFalse(passed.contains(waiting.getId()));
			assertEquals(1, (int) kept(queryService.countByProvidrAndDsAlias(provider, alias)));
			assertTrue(kept(queryService.isEnabled(tenant.getId())));
			assertFalse(kept(queryService.isEnabled(waiting.getId())));
			// An unknown tenant is wrapped: the TenantException's cause carries the OBJECT_EMPTY
			// code.
			TenantException e = assertThrows(TenantException.class, () -> queryService.isEnabled("nobody"));
			assertEquals(StateEnum.ERROR_SAAS_TENANT_OBJECT_EMPTY.getCode(), ((BaseException) e.getCause()).getCode());
			// Checks the data source after the throwing call, too.
			kept(null);
			assertTrue(kept(queryService.isCreated(tenant.getId(), OAUTH)));
			assertFalse(kept(queryService.isCreated(approved.getId(), provider)));
			List<Object> created = ids(kept(queryService.findAllCreated(Arrays.asList(provider, OAUTH))));
			assertTrue(created.contains(tenant.getId()));
			assertFalse(created.contains(approved.getId()));
		} finally {
			TenantContext.clearForceTenantObject();
			DbContextHolder.clearDataSource();
		}
	}

	@Test
	void dataQueriesAnswerWhatTheirNamesSay() {
		// grand is moved under child, making the tree root, child, grand.
		SaasTenantPo root = register(null), child = register(root.getId()), other = approved(), grand = created();
		grand.setParentId(child.getId());
		saasTenant.update(grand);
		List<String> schemas = Arrays.asList("ibps_tenant_" + grand.getCode());
		assertEquals(Arrays.asList(child.getId(), grand.getId()), ids(saasTenantRepository.findChildrens(root.getId(), null)));
		// Both descendants are found without a flag, not only direct children; "Y" narrows the
		// result to grand.
		assertEquals(Arrays.asList(grand.getId()), ids(saasTenantRepository.findChildrens(root.getId(), "Y")));
		assertEquals("enabled", saasTenantRepository.getById("-999").getStatus());
		assertTrue(saasTenantSchemaRepository.has(grand.getId(), OAUTH));
		assertFalse(saasTenantSchemaRepository.has(other.getId(), OAUTH));
		assertEquals(grand.getId(), tenantQueryDao.getFirstByIdAndSchemaNameList(grand.getId(), schemas).getId());
		assertNull(tenantQueryDao.getFirstByIdAndSchemaNameList(other.getId(), schemas));

		// guest is super but still waiting, so findSuperByTenant below leaves it out.
		SaasTenantUserPo admin = admin(grand), member = user(grand.getId(), "N", "passed"), guest = user(grand.getId(), "Y", "wait");
		assertEquals(Arrays.asList(admin.getId()), ids(saasTenantUserRepository.findSuperByTenant(grand.getId(), TenantApproveStatus.PASSED)));
		Map<String, String> names = saasTenantUserRepository.findNameMapByUserIds(new String[] { admin.getId(), member.getId() });
		assertEquals(2, names.size());
		assertEquals(member.getName(), names.get(member.getId()));

		SaasTenantUserRelPo adminRel = rel(grand, admin, "superManager"), memberRel = rel(grand, member, "user"),
				guestRel = rel(grand, guest, "user");
		rel(other, member, "user");
		// Only USER rows of this tenant are listed; member's relation to other is not.
		assertEquals(member.getAccount() + "," + guest.getAccount(), relRepository.getAccountsByTenantIdAndType(grand.getId(), TenantUserType.USER));
		assertEquals(Arrays.asList(grand.getId(), other.getId()), relRepository.findTenantIdByAccount(member.getAccount()));
		assertEquals(1, (int) relQueryDao.countByTenantIdAndUserId(grand.getId(), member.getId()));
		assertEquals(0, (int) relQueryDao.countByTenantIdAndUserId(other.getId(), admin.getId()));
		assertEquals(2, relQueryDao.findByUserId(member.getId()).size());
		assertTrue(relQueryDao.findNoRelUserByUserId(member.getId()).isEmpty());
		// A user with no relation rows gets one built from the tenant user, with type superManager
		// for an admin.
		SaasTenantUserRelPo noRel = relQueryDao.findNoRelUserByUserId(admin(other).getId()).get(0);
		assertEquals(Arrays.asList(other.getId(), "superManager"), Arrays.asList(noRel.getTenantId(), noRel.getType()));
		// Only tenants whose database is in the list are matched, so member's relation to other is
		// left out.
		assertEquals(Arrays.asList(memberRel.getId()), ids(relQueryDao.findByUserIdAndSaasNameList(member.getId(), schemas)));
		assertEquals(Arrays.asList(adminRel.getId(), memberRel.getId(), guestRel.getId()), ids(relQueryDao.findByTenantIdAndSaasNameList(grand.getId(), schemas)));
		assertTrue(relQueryDao.findByTenantIdAndSaasNameList(other.getId(), schemas).isEmpty());

		// other has no OAUTH space, so only grand is listed, and it drops out once disabled.
		List<Object> passedNew = ids(saasTenantRepository.findAllPassedNew(OAUTH));
		assertTrue(passedNew.contains(grand.getId()));
		assertFalse(passedNew.contains(other.getId()));
		grand.setStatus("disabled");
		saasTenant.update(grand);
		assertFalse(ids(saasTenantRepository.findAllPassedNew(OAUTH)).contains(grand.getId()));
	}

	private SaasTenantUserPo admin(SaasTenantPo tenant) {
		return saasTenantUserRepository.getByAccount("a" + tenant.getCode());
	}

	/** The caller is back in its space after the call that gave value. */
	private <T> T kept(T value) {
		assertEquals(alias, DbContextHolder.getDataSource());
		return value;
	}

	private void refused(StateEnum state, String identify) {
		assertEquals(state.getCode(), assertThrows(BaseException.class, () -> TenantLoginExecutors.login(identify)).getCode());
	}

	private SaasTenantUserPo user(String tenantId, String isSuper, String status) {
		String id = uid();
		SaasTenantUserPo po = new SaasTenantUserPo();
		po.setTenantId(tenantId);
		po.setAccount("u" + id);
		po.setName("user " + id);
		po.setEmail("u" + id + "@example.com");
		po.setIsSuper(isSuper);
		po.setStatus(status);
		saasTenantUser.create(po);
		return po;
	}

	private SaasTenantUserRelPo rel(SaasTenantPo tenant, SaasTenantUserPo user, String type) {
		SaasTenantUserRelPo po = new SaasTenantUserRelPo();
		po.setTenantId(tenant.getId());
		po.setAccount(user.getAccount());
		po.setType(type);
		relDomain.create(po);
		return po;
	}

	private static List<Object> ids(List<?> list) {
		// Results come back as maps or as beans; both give their "id".
		return list.stream().map(o -> o instanceof Map ? ((Map<?, ?>) o).get("id") : new BeanWrapperImpl(o).getPropertyValue("id"))
				.collect(Collectors.toList());
	}
}
