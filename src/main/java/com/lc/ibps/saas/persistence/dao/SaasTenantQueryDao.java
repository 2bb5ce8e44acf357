package com.lc.ibps.saas.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：系统-租户管理
 * </pre>
 */
public interface SaasTenantQueryDao extends IQueryDao<String, SaasTenantPo> {

	/**
	 * 查询指定租户，且该租户有数据空间名称在列表中
	 *
	 * @param tenantId 租户ID
	 * @param schemaNameList 数据空间名称列表
	 * @return 租户，没有时返回null
	 */
	SaasTenantPo getFirstByIdAndSchemaNameList(String tenantId, List<String> schemaNameList);

}
