/*
 * Resolves a login identifier to a user by asking a configured chain of login executor beans in
 * turn and returning the first non-empty result. The first call to login builds the chain once
 * from the "user.login.executors" property, which defaults to "username,mobile,email". That order
 * decides which lookup wins when an identifier could match more than one executor. The chain is
 * held in static fields, so every caller in the application shares it.
 */
package com.lc.ibps.saas.executor;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.org.executor.ILoginExecutor;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 租户登录执行器集合.
 *
 */
public class TenantLoginExecutors {

	/**
	 * Set by the first init call so that later calls skip the bean lookup.
	 */
	private static AtomicBoolean inited = new AtomicBoolean(false);

	/**
	 * Filled only inside init and kept in insertion order, so it iterates in the order the
	 * property lists the executors.
	 */
	private static Set<ILoginExecutor> loginExecutors = null;

	//执行器bean名称后缀
	private static String beanId = "TenantLoginExecutor";

	public static PartyUserPo login(String identify, OperatorParamter... paramters){
		init();
		return loginInner(identify, paramters);
	}

	private static PartyUserPo loginInner(String identify, OperatorParamter... paramters){
		PartyUserPo user = null;
		// An executor that returns null hands the identifier to the next one; an exception from an
		// executor ends the loop and reaches the caller. If no executor matches, or none was
		// registered, null is returned.
		for(ILoginExecutor loginExecutor : loginExecutors){
			user = loginExecutor.execute(identify, paramters);
			if(BeanUtils.isNotEmpty(user)){
				break;
			}
		}
		return user;
	}

	/**
	 * Synchronized, so a thread calling login during the first build waits until the set is filled
	 * before loginInner reads it.
	 */
	private static synchronized void init(){
		if(inited.compareAndSet(false, true)){
			loginExecutors = new LinkedHashSet<ILoginExecutor>(4);
			String executors = AppUtil.getProperty("user.login.executors", "username,mobile,email");
			// Names are split on commas and not trimmed, so a space in the property becomes part
			// of the bean name looked up.
			String[] executorsArray = executors.split(",");
			Object executorObject;
			for(String executor : executorsArray){
				// The bean name is the configured name followed by the suffix, e.g. "mobile" gives
				// "mobileTenantLoginExecutor".
				executorObject = AppUtil.getBean(StringUtil.build(executor,beanId));
				// A name with no bean, or whose bean does not implement ILoginExecutor, is left
				// out without an error.
				if(!BeanUtils.isEmpty(executorObject) && BeanUtils.isInherit(executorObject.getClass(), ILoginExecutor.class)){
					loginExecutors.add((ILoginExecutor)executorObject);
				}
			}
		}
	}
}
