package com.lc.ibps.saas.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;

/**
 * 
 * <pre> 
 * 描述：系统-租户用户关联关系管理
 * </pre>
 */
public interface SaasTenantUserRelDao extends IDao<String, SaasTenantUserRelPo> {

}
