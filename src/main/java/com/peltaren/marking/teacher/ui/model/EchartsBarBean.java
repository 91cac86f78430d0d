/*
 * Public-field data holder for a bar chart with one category axis (times) and up to two value
 * series, each named by type1 or type2; toString prints every field for logging.
 */
package com.peltaren.marking.teacher.ui.model;

import java.util.Arrays;

public class EchartsBarBean {
		public String type1;// 数据类型名称 字符串类型
		public String[] times; // 左边的时间类目
		public float[] data1; // 对应数据
		public String type2;//第二条数据类型
		public float[] data2;//第二条数据数值
		public boolean zoom; // 是否显示缩放条

	@Override
	public String toString() {
		return "EchartsBarBean{" +
				"type1='" + type1 + '\'' +
				", times=" + Arrays.toString(times) +
				", data1=" + Arrays.toString(data1) +
				", type2=" + type2 +
				"', data2=" + Arrays.toString(data2) +
				", zoom=" + zoom +
				'}';
	}
}
