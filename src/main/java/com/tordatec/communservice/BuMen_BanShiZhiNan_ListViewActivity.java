package com.tordatec.communservice;

/**
 * 部门办事指南列表：标题为部门名称(theme)，列出该部门(orgId)的办事指南
 */
public class BuMen_BanShiZhiNan_ListViewActivity extends BanShiZhiNan_ListViewActivity{
}
