/*
 * Callback that names the table a BaseDBManager write has just touched.
 */
package com.peltaren.marking.framework.db;

public interface DataChangedListener {

	/**
	 * 此处只处理table的改变，具体操作type有父类负责即可
	 */
	public void onDataChanged(String table);
}
