/*
 * Tests TenantResourceService against the databases: checking target tenants, choosing which
 * resources a transfer carries, and saving resource copies into tenant spaces. Tenants a and b are
 * created once and kept in static fields, and each test that needs them calls tenants() first,
 * because any of those tests may run first. Rows are written with put and read back with
 * names(space); both point DbContextHolder at a space and clear it afterwards. Login flags on
 * TenantContext and the system properties the tests set outlive a single call, so each is reset in
 * a finally block to keep a failing assertion from leaking into later tests.
 */
package com.lc.ibps.saas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.org.app.domain.Appres;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.app.repository.AppresRepository;
import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationParamVo;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationVo;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.service.impl.TenantResourceService;

class TenantResourceServiceTest extends BaseTest {

	/**
	 * Shared by all tests of the run: set once by tenants(), and read by param() for its default
	 * targets.
	 */
	private static SaasTenantPo a, b;

	@Autowired private TenantResourceService service;
	@Autowired private Resources resources;
	@Autowired private Appres appres;
	@Autowired private ResourcesRepository resourcesRepository;
	@Autowired private AppresRepository appresRepository;

	@Test
	void validateAcceptsTenantsWithCreatedSpaces() {
		tenants();
		// Both targets are created tenants and the resource lists are null, so no exception is
		// expected.
		service.validateResourceRelation(vo(null, null, a.getId(), b.getId()));
	}

	@Test
	void refusals() {
		tenants();
		// Both of these tenants are expected to be refused, unlike a, which sits between them in
		// the target list.
		SaasTenantPo approved = approved(), registered = register(null);
		BaseException e = assertThrows(BaseException.class, () -> service.validateResourceRelation(
				vo(null, null, approved.getId(), a.getId(), registered.getId())));
		// 6109 is the space-not-created state; its one argument joins the refused names in target
		// order, skipping a, e.g. "approvedName,registeredName".
		assertEquals(6109, e.getCode());
		assertEquals(approved.getName() + "," + registered.getName(), e.getArgs()[0]);
		// A random id matches no tenant, so 6103 (not found) is expected even though a is valid.
		e = assertThrows(BaseException.class, () -> service.validateResourceRelation(vo(null, null, a.getId(), uid())));
		assertEquals(6103, e.getCode());
		// The admin's own tenant is a, so targeting b and a must give 6105, since the targets
		// contain the logged-in tenant.
		login(b.getId(), a.getId());
		try {
			e = assertThrows(BaseException.class, () -> service.transfeResourceRelation(vo(null, null, b.getId(), a.getId())));
			assertEquals(6105, e.getCode());
		} finally {
			logout();
		}
	}

	@Test
	void transfeTakesPortalResourcesFromDefaultSpaceAndAdminOnesFromItsOwn() {
		tenants();
		ResourcesPo r1 = res(uid()), r2 = res(uid()), r3 = res(uid()), twin = res(uid());
		// twin keeps its own id and name but shares r1's alias.
		twin.setAlias(r1.getAlias());
		AppresPo a1 = app(uid()), a2 = app(uid());
		// A null space writes to the default database; the rows with id "0" sit next to the real
		// ones.
		put(null, r1, r2, r3, twin, a1, a2, res("0"), app("0"));
		// The expected result is r1, r3, twin, then a2: the "0" ids are absent, r2 is absent
		// because it was not asked for, and twin appears because it shares r1's alias.
		TenantResourceRelationVo vo = vo(ids("0", r1.getId(), r3.getId()), ids("0", a2.getId()), a.getId(), b.getId());
		// The remove lists are expected back unchanged in removeResources and removeAppResources,
		// and the targets in targetTenantIds.
		vo.setRemoveResIds(ids("x"));
		vo.setRemoveAppResIds(ids("y"));
		TenantContext.setPortalUser(true);
		TenantResourceRelationParamVo p;
		try {
			p = service.transfeResourceRelation(vo);
		} finally {
			TenantContext.setPortalUser(false);
		}
		assertEquals(names(r1, r3, twin, a2), names(p));
		assertEquals(Arrays.asList(ids("x"), ids("y"), ids(a.getId(), b.getId())),
				Arrays.asList(p.getRemoveResources(), p.getRemoveAppResources(), p.getTargetTenantIds()));

		ResourcesPo own = res(uid());
		AppresPo ownApp = app(uid());
		SaasTenantPo c = created();
		// own and ownApp exist only in c's space, while r2 and a1 exist only in the default
		// database.
		put(space(c), own, ownApp);
		login(uid(), c.getId());
		try {
			// Logged in as c's admin and targeting b rather than c, so 6105 is not raised; only
			// own and ownApp are expected, so the default-database ids are skipped.
			p = service.transfeResourceRelation(vo(ids(own.getId(), r2.getId()), ids(ownApp.getId(), a1.getId()), b.getId()));
		} finally {
			logout();
		}
		assertEquals(names(own, ownApp), names(p));
	}

	@Test
	void saveAddsMissingAndRemovesListedInEachSpaceAtOnceOrInBackground() {
		tenants();
		String sa = space(a), sb = space(b);
		// kept has r1's id, and goneA and goneB share one id, so each space holds an r1 and a
		// removable row under the same ids.
		ResourcesPo r1 = res(uid()), r2 = res(uid()), kept = res(r1.getId()), goneA = res(uid()), goneB = res(goneA.getId());
		AppresPo a1 = app(uid()), goneApp = app(uid());
		put(sa, kept, goneA, goneApp);
		put(sb, goneB);
		service.saveResourceRelation(param(Arrays.asList(r1, r2), Arrays.asList(a1), ids(goneA.getId()), ids(goneApp.getId())));
		// kept keeps its own name, so a row that already exists is not overwritten; goneA and
		// goneApp are removed from a's space.
		assertEquals(names(kept, r2, a1), names(sa));
		// b's space gains r1, r2 and a1, and goneB goes because it has goneA's id.
		assertEquals(names(r1, r2, a1), names(sb));

		ResourcesPo r3 = res(uid());
		AppresPo a3 = app(uid());
		// With this property false the save is expected to finish in the background, so the checks
		// below wait first.
		System.setProperty("db.tenant.datasource.single", "false");
		try {
			service.saveResourceRelation(param(Arrays.asList(r3), Arrays.asList(a3), null, null));
		} finally {
			System.clearProperty("db.tenant.datasource.single");
		}
		// Five rows is the three from the first save plus r3 and a3.
		await(() -> names(sa).size() == 5 && names(sb).size() == 5);
		assertEquals(names(kept, r2, r3, a1, a3), names(sa));
		assertEquals(names(r1, r2, r3, a1, a3), names(sb));
	}

	@Test
	void saveInTableSpacesPrefixesIdsParentsPathsAndSystemsPerTenant() {
		// The schema type applies only while t1 and t2 are created and is cleared before the save.
		System.setProperty("db.tenant.schema.type", "table");
		SaasTenantPo t1, t2;
		try {
			t1 = created();
			t2 = created();
		} finally {
			System.clearProperty("db.tenant.schema.type");
		}
		String id = uid();
		// One id serves for both the resource and the app resource, so both tables are read with
		// the same key.
		TenantResourceRelationParamVo p = param(Arrays.asList(res(id)), Arrays.asList(app(id)), null, null);
		p.setTargetTenantIds(ids(t1.getId(), t2.getId()));
		service.saveResourceRelation(p);
		for (String t : p.getTargetTenantIds()) {
			// Every field is expected with the tenant id in front: for tenant "T" and id "X":
			// "TX", "Tp", "Tp.TX", "Ts", then the tenantId "T".
			List<String> expected = Arrays.asList(t + id, t + "p", t + "p." + t + id, t + "s", t);
			assertEquals(expected, values(resourcesRepository.get(t + id)));
			assertEquals(expected, values(appresRepository.get(t + id)));
		}
	}

	private void tenants() {
		// Lazy and once per run; an instance method because created() is called on the test
		// instance.
		if (a == null) {
			a = created();
			b = created();
		}
	}

	private static String space(SaasTenantPo t) {
		// The tenant's space name, used as the data-source alias by put and names(space).
		return "ibps_tenant_" + t.getCode();
	}

	private static List<String> ids(String... ids) {
		// A resizable ArrayList, unlike the fixed-size view that Arrays.asList returns.
		return new ArrayList<>(Arrays.asList(ids));
	}

	/** A tenant admin whose tenants are first and own (the code reads the second). */
	private static void login(String first, String own) {
		List<Map<String, Object>> tenants = new ArrayList<>();
		// Each tenant map carries only an "id" entry.
		for (String id : ids(first, own)) {
			Map<String, Object> t = new HashMap<>();
			t.put("id", id);
			tenants.add(t);
		}
		TenantContext.setTenantAdmin(true);
		TenantContext.setTenants(tenants);
	}

	/**
	 * Called from finally blocks so the admin flag and tenant list never carry over to the next
	 * test.
	 */
	private static void logout() {
		TenantContext.setTenantAdmin(false);
		TenantContext.setTenants(null);
	}

	private static TenantResourceRelationVo vo(List<String> res, List<String> apps, String... targets) {
		TenantResourceRelationVo vo = new TenantResourceRelationVo();
		vo.setResourceIds(res);
		vo.setAppResourceIds(apps);
		// No targets gives an empty list, not null.
		vo.setTargetTenantIds(ids(targets));
		return vo;
	}

	private static TenantResourceRelationParamVo param(List<ResourcesPo> res, List<AppresPo> apps, List<String> rmRes, List<String> rmApps) {
		TenantResourceRelationParamVo p = new TenantResourceRelationParamVo();
		p.setResources(res);
		p.setAppResources(apps);
		p.setRemoveResources(rmRes);
		p.setRemoveAppResources(rmApps);
		// Targets default to a and b; they are null if tenants() has not run, and the table test
		// sets its own targets afterwards.
		p.setTargetTenantIds(a == null ? null : ids(a.getId(), b.getId()));
		return p;
	}

	private static ResourcesPo res(String id) {
		return po(new ResourcesPo(), id);
	}

	private static AppresPo app(String id) {
		return po(new AppresPo(), id);
	}

	/** id and alias id, a new name, parent "p", path "p.id", system "s". */
	private static <T> T po(T po, String id) {
		BeanWrapperImpl w = new BeanWrapperImpl(po);
		// BeanWrapper lets one helper fill both ResourcesPo and AppresPo through the same property
		// names; the random name tells rows apart in names().
		for (String[] v : new String[][] { { "id", id }, { "alias", id }, { "name", uid() }, { "parentId", "p" }, { "path", "p." + id }, { "systemId", "s" } }) {
			w.setPropertyValue(v[0], v[1]);
		}
		return po;
	}

	private static List<String> values(Object po) {
		BeanWrapperImpl w = new BeanWrapperImpl(po);
		List<String> values = new ArrayList<>();
		// The same order as the expected list of the table-space test.
		for (String name : ids("id", "parentId", "path", "systemId", "tenantId")) {
			values.add((String) w.getPropertyValue(name));
		}
		return values;
	}

	private void put(String space, Object... pos) {
		// Every create in the loop goes to this space; clearing in finally sends later work on the
		// thread back to the default alias.
		DbContextHolder.setDataSource(space, null);
		try {
			for (Object po : pos) {
				if (po instanceof ResourcesPo) {
					resources.create((ResourcesPo) po);
				} else {
					appres.create((AppresPo) po);
				}
			}
		} finally {
			DbContextHolder.clearDataSource();
		}
	}

	private static List<String> names(Object... pos) {
		List<String> names = new ArrayList<>();
		for (Object po : pos) {
			// Read through BeanWrapper so a resource and an app resource can share one list.
			names.add((String) new BeanWrapperImpl(po).getPropertyValue("name"));
		}
		return names;
	}

	private static List<String> names(TenantResourceRelationParamVo p) {
		// Resources come first, then app resources, matching the order of the expected lists.
		List<Object> pos = new ArrayList<>(p.getResources());
		pos.addAll(p.getAppResources());
		return names(pos.toArray());
	}

	/** The names of the resources, then the app resources, in the space. */
	private List<String> names(String space) {
		// The reads use the space's alias until the finally block clears it.
		DbContextHolder.setDataSource(space, null);
		try {
			List<Object> pos = new ArrayList<>(resourcesRepository.findAll());
			pos.addAll(appresRepository.findAll());
			return names(pos.toArray());
		} finally {
			DbContextHolder.clearDataSource();
		}
	}
}
