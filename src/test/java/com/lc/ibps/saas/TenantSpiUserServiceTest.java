package com.lc.ibps.saas;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.org.party.domain.PartyEmployee;
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.org.spi.SpiUserService;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;
import com.lc.ibps.saas.repository.SaasTenantUserRelRepository;

class TenantSpiUserServiceTest extends BaseTest {

	@Autowired private PartyUser partyUser;
	@Autowired private PartyEmployee partyEmployee;
	@Autowired private PartyUserRepository partyUserRepository;
	@Autowired private PartyEmployeeRepository partyEmployeeRepository;
	@Autowired private SaasTenantUserRelRepository relRepository;

	/**
	 * This takes the first registered implementation; next() throws NoSuchElementException if none
	 * is registered.
	 */
	private final SpiUserService spi = ServiceLoader.load(SpiUserService.class).iterator().next();

	@Test
	void savesRelationsLooksUpAndLogsInTheSpace() {
		SaasTenantPo t1 = created(), t2 = created();
		String account = "u" + uid(), id1 = putUser(alias(t1), account), id2 = putUser(alias(t2), account);
		spi.saveTenantUserRelation(t1.getId(), account);
		spi.saveTenantUserRelation(t2.getId(), account, p("relType", "member"));
		SaasTenantUserRelPo master = relRepository.getMasterByAccount(account);
		// The first relation saved without a relType becomes the master relation, and its type is
		// user.
		assertEquals(asList(t1.getId(), "master", "user"), asList(master.getTenantId(), master.getRelType(), master.getType()));
		assertFalse(spi.isTenantAdmin(account));
		SaasTenantUserPo admin = admin(t1);
		spi.saveTenantUserRelation(t1.getId(), admin.getAccount(), p("type", "manager"));
		assertTrue(spi.isTenantAdmin(admin.getAccount()));
		assertTrue(spi.isTenantUser(admin.getMobile()));
		assertFalse(spi.isTenantUser("0" + uid()));
		assertTrue(ids(spi.findAllPassed()).containsAll(asList(t1.getId(), t2.getId())));
		assertEquals(t1.getId(), spi.getMainTenantByAccount(account).get("id"));
		assertEquals(admin.getAccount(), spi.get(admin.getId(), p("admin", true)).getAccount());
		// Lookup by id finds the tenant admin only when admin is true; without that flag it gives
		// null.
		assertNull(spi.get(admin.getId()));

		PartyUserPo user = spi.getByAccount(account);
		// The account resolves to the user in its master tenant's space.
		assertEquals(asList(id1, t1.getId()), asList(user.getId(), user.getTenantId()));

		inSpace(alias(t1), () -> {
			spi.updateEmployeeForTenant(t1.getId(), id1, p("name", "N", "address", "A", "email", "e", "mobile", "M", "photo", "P",
					"profile", "R", "qq", "Q", "wcAccount", "W"));
			return null;
		});
		// The update made in t1's space must also show on the same account's employee in t2's
		// space.
		PartyEmployeePo emp = inSpace(alias(t2), () -> partyEmployeeRepository.get(id2));
		assertEquals(asList("N", "A", "e", "M", "P", "R", "Q", "W"), asList(emp.getName(), emp.getAddress(),
				emp.getEmail(), emp.getMobile(), emp.getPhoto(), emp.getProfile(), emp.getQq(), emp.getWcAccount()));

		assertEquals(asList(t1.getId(), t2.getId()), ids(spi.findTenantByAccount(account)));
		disable(t2);
		// Disabled tenants drop out of the account's tenant list.
		assertEquals(asList(t1.getId()), ids(spi.findTenantByAccount(account)));
	}

	@Test
	void passwordRulesAndRefusals() {
		SaasTenantPo t = created(), t2 = created();
		SaasTenantUserPo admin = admin(t);
		String id = admin.getId();
		// The original password is checked first, then the presence of the new one, then the match
		// of the two copies, then reuse of the old one.
		assertEquals("The original password is incorrect", refused(id, 0, "wrong", "n1", "n1"));
		assertEquals("Please enter the original password", refused(id, 0, null, "n1", "n1"));
		assertEquals("Please enter the new password and repeat it", refused(id, 0, "pw", null, "n1"));
		assertEquals("The two new passwords differ", refused(id, 0, "pw", "n1", "n2"));
		assertEquals("The new password is the same as the old one", refused(id, 0, "pw", "pw", "pw"));
		assertPassword(admin.getAccount(), "pw");
		spi.updateTenantAdminPassword(id, p("reset", 0, "primitivePassword", b64("pw"), "newPassword", b64("n1"), "repeatPassword", b64("n1")));
		assertPassword(admin.getAccount(), "n1");
		// Reset 1 skips the original password but still refuses the old one. Reset 2 sets the
		// fixed value checked below.
		assertEquals("The new password is the same as the old one", refused(id, 1, null, "n1", "n1"));
		spi.updateTenantAdminPassword(id, p("reset", 1, "newPassword", b64("n2"), "repeatPassword", b64("n2")));
		assertPassword(admin.getAccount(), "n2");
		spi.updateTenantAdminPassword(id, p("reset", 2));
		assertPassword(admin.getAccount(), "123456");
		spi.updateTenantPassword(admin.getMobile(), "m1");
		assertPassword(admin.getAccount(), "m1");

		String account = "u" + uid(), id1 = putUser(alias(t), account), id2 = putUser(alias(t2), account);
		spi.saveTenantUserRelation(t.getId(), account);
		spi.saveTenantUserRelation(t2.getId(), account, p("relType", "member"));
		spi.updateTenantPassword(t.getId(), account, "x1");
		// Only the other related tenant's copy changes; the copy in the tenant named in the call
		// keeps "pw".
		assertEquals(EncryptUtil.encryptSha256("x1"), inSpace(alias(t2), () -> partyUserRepository.get(id2)).getPassword());
		assertEquals(EncryptUtil.encryptSha256("pw"), inSpace(alias(t), () -> partyUserRepository.get(id1)).getPassword());
	}

	@Test
	void getByAccountBranches() {
		SaasTenantPo t = created();
		String adminAccount = admin(t).getAccount(), account = "u" + uid(), id = putUser(alias(t), account);
		assertEquals(t.getId(), spi.getByAccount(adminAccount, p("admin", true)).getTenantId());
		assertEquals(adminAccount, spi.getByAccount(adminAccount).getAccount());
		PartyUserPo user = spi.getByAccount(account, p("tenantId", t.getId()));
		assertEquals(asList(id, t.getId()), asList(user.getId(), user.getTenantId()));
		assertEquals(adminAccount, spi.getByAccount(adminAccount, p("tenantId", t.getId())).getAccount());
		spi.saveTenantUserRelation(t.getId(), account);
		spi.saveTenantUserRelation(t.getId(), adminAccount);
		user = spi.getByAccount(account);
		assertEquals(asList(id, t.getId()), asList(user.getId(), user.getTenantId()));
		assertEquals(adminAccount, spi.getByAccount(adminAccount).getAccount());

		SaasTenantPo waiting = register(null), refused = register(null), disabled = approved();
		SaasTenantUserPo waitingAdmin = admin(waiting);
		// The waiting admin is refused as unapproved, while the admin of an approved tenant with
		// no created space gets 6110.
		assertEquals(6111, code(() -> spi.getByAccount(waitingAdmin.getAccount(), p("admin", true))));
		assertEquals(6111, code(() -> spi.get(waitingAdmin.getId(), p("admin", true))));
		assertEquals(6110, code(() -> spi.getByAccount(admin(disabled).getAccount())));
		saasTenant.doApproveBatch("refused", refused.getId());
		disable(disabled);
		// These codes pair by index with the tenants below: waiting, refused, disabled.
		int[] codes = { 6112, 6107, 6106 };
		SaasTenantPo[] tenants = { waiting, refused, disabled };
		for (int i = 0; i < tenants.length; i++) {
			String other = "u" + uid();
			spi.saveTenantUserRelation(tenants[i].getId(), other);
			assertEquals(codes[i], code(() -> spi.getByAccount(other)));
		}
	}

	@Test
	void removeFromMasterVersusOther() {
		SaasTenantPo t1 = register(null), t2 = created();
		String a = "u" + uid(), b = "u" + uid();
		String a0 = putUser(null, a), a2 = putUser(alias(t2), a), b0 = putUser(null, b), b2 = putUser(alias(t2), b);
		for (String account : new String[] { a, b }) {
			spi.saveTenantUserRelation(t1.getId(), account);
			spi.saveTenantUserRelation(t2.getId(), account, p("relType", "member"));
		}
		// Removing from the master tenant deletes the default-space user and employee, the
		// employee in t2, and every relation, but keeps t2's user row.
		spi.removeTenantUserRelation(t1.getId(), a0);
		assertNull(partyUserRepository.get(a0));
		assertNull(partyEmployeeRepository.get(a0));
		assertNull(inSpace(alias(t2), () -> partyEmployeeRepository.get(a2)));
		assertEquals(a, inSpace(alias(t2), () -> partyUserRepository.get(a2)).getAccount());
		assertTrue(relRepository.findByAccount(a).isEmpty());

		// Removing from a non-master tenant keeps the master relation and both employee rows.
		spi.removeTenantUserRelation(t2.getId(), b0);
		assertEquals(asList(t1.getId()), relRepository.findTenantIdByAccount(b));
		assertEquals(b, partyEmployeeRepository.get(b0).getAccount());
		assertEquals(b, inSpace(alias(t2), () -> partyEmployeeRepository.get(b2)).getAccount());
	}

	private String refused(String id, int reset, String old, String pw, String repeat) {
		return assertThrows(BaseException.class, () -> spi.updateTenantAdminPassword(id, p("reset", reset, "primitivePassword", b64(old),
				"newPassword", b64(pw), "repeatPassword", b64(repeat)))).getMessage();
	}

	private void assertPassword(String account, String pw) {
		SaasTenantUserPo po = saasTenantUserRepository.getByAccount(account);
		// The stored password and its check value must change together. For account A and password
		// P, the check value is the SHA-256 of A + P + "Y".
		assertEquals(asList(EncryptUtil.encryptSha256(pw), EncryptUtil.encryptSha256(account + pw + "Y")),
				asList(po.getPassword(), po.getDataCheck()));
	}

	private void disable(SaasTenantPo tenant) {
		SaasTenantPo stored = saasTenantRepository.get(tenant.getId());
		stored.setStatus("disabled");
		saasTenant.update(stored);
	}

	private SaasTenantUserPo admin(SaasTenantPo tenant) {
		// The registered admin's account is "a" followed by the tenant code.
		return saasTenantUserRepository.getByAccount("a" + tenant.getCode());
	}

	private static int code(Executable call) {
		return assertThrows(BaseException.class, call).getCode();
	}

	private static String b64(String s) {
		// null passes through so an absent field stays absent rather than becoming encoded text.
		return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	private static OperatorParamter[] p(Object... kv) {
		OperatorParamter.Builder builder = OperatorParamter.Builder.create();
		// Arguments alternate key then value. An odd count throws ArrayIndexOutOfBoundsException,
		// and a key that is not a String throws ClassCastException.
		for (int i = 0; i < kv.length; i += 2) {
			builder.add((String) kv[i], kv[i + 1]);
		}
		return builder.build();
	}

	@SuppressWarnings("rawtypes")
	private static List<Object> ids(List<Map> tenants) {
		return tenants.stream().map(m -> m.get("id")).collect(Collectors.toList());
	}

	private static String alias(SaasTenantPo tenant) {
		return TenantUtil.TenantSchemaUtil.getRealDsAlias(tenant.getId(), TenantUtil.getProviderId());
	}

	/**
	 * A null alias is what the tests pass for the default space.
	 */
	private static <T> T inSpace(String alias, Supplier<T> read) {
		DbContextHolder.setDataSource(alias, null);
		try {
			return read.get();
		} finally {
			DbContextHolder.clearDataSource();
		}
	}

	private String putUser(String alias, String account) {
		return inSpace(alias, () -> {
			PartyUserPo user = new PartyUserPo();
			user.setAccount(account);
			user.setFullname("name " + account);
			user.setPassword(EncryptUtil.encryptSha256("pw"));
			partyUser.create(user);
			PartyEmployeePo emp = new PartyEmployeePo();
			// The employee reuses the user's id, so one id reaches both rows in the update and
			// remove tests.
			emp.setId(user.getId());
			emp.setAccount(account);
			emp.setName("name " + account);
			partyEmployee.create(emp);
			return user.getId();
		});
	}
}
