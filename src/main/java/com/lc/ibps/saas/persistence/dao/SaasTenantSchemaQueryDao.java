package com.lc.ibps.saas.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;

/**
 * 
 * <pre> 
 * 描述：系统-租户数据空间
 * </pre>
 */
public interface SaasTenantSchemaQueryDao extends IQueryDao<String, SaasTenantSchemaPo> {

}
