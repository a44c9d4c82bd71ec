/*
 * Binds the generic cache to the Notice model, stored in table T_Notice.
 */
package com.tordatec.db.dao.impl;

import android.content.Context;

import com.tordatec.db.model.Notice;

public class NoticeDaoImpl extends BaseDaoImpl<Notice> {
	public NoticeDaoImpl(Context context) {
		super(context, Notice.class);
	}
}
