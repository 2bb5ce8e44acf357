package com.lc.ibps.saas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

/**
 * Checks that registering stores the tenant disabled with approval and space status "wait", links
 * a waiting admin user to the tenant with its SHA-256 password, and refuses a second registration
 * using an existing code.
 */
class TenantRegisterTest extends BaseTest {

	@Test
	void registerStoresTenantAndAdminAndRefusesSameCode() {
		SaasTenantPo tenant = register(null);

		SaasTenantPo stored = saasTenantRepository.get(tenant.getId());
		assertEquals("disabled", stored.getStatus());
		assertEquals("wait", stored.getApproveStatus());
		assertEquals("wait", stored.getSchemaStatus());
		SaasTenantUserPo admin = saasTenantUserRepository.getByAccount(tenant.getAdminUser().getAccount());
		assertEquals("wait", admin.getStatus());
		assertEquals(tenant.getId(), admin.getTenantId());
		assertEquals(tenant.getName(), admin.getTenantName());
		assertEquals(EncryptUtil.encryptSha256("pw"), admin.getPassword());

		SaasTenantPo again = new SaasTenantPo();
		again.setName("again");
		again.setCode(tenant.getCode());
		assertThrows(BaseException.class, () -> saasTenant.register(again));
		// The refused object's id is looked up to show that no tenant row was written for it.
		assertEquals(null, saasTenantRepository.get(again.getId()));
	}
}
