/*
 * Binds the generic cache to the guide-type model, whose rows live in table T_BSFW_GuideType.
 */
package com.tordatec.db.dao.impl;

import android.content.Context;

import com.tordatec.db.model.BSFW_GuideType;

public class BSFW_GuideTypeDaoImpl extends BaseDaoImpl<BSFW_GuideType> {
	public BSFW_GuideTypeDaoImpl(Context context) {
		super(context, BSFW_GuideType.class);
	}
}
