/*
 * Public-field holder for a radar chart: indicator entries give each axis a name and max/min
 * bounds, data entries hold one value array per series, and legends lists the series names. The
 * toString methods render the nested objects with Arrays.toString in a loose object-literal style.
 */
package com.peltaren.marking.teacher.ui.model;

import java.util.Arrays;

public class EchartsRadarBean {
	public indicator[] indicator;
	public data[] datas;
	public String[] legends;

	@Override
	public String toString() {
		return "EchartsRadarBean{" +
				"indicator=" + Arrays.toString(indicator) +
				",datas=" + Arrays.toString(datas) +
				".legends=" + Arrays.toString(legends) +
				'}';
	}

	public static class indicator {
		public String name;
		public double max;
		public double min;

		@Override
		public String toString() {
			return "{" +
					"name:'" + name + '\'' +
					",max: " + max +
					",min:" + min +
					'}';
		}
	}

	public static class data {
		public float[] value;
		public String name;
		public AreaStyle itemStyle;

		@Override
		public String toString() {
			return "{" +
					"value:" + Arrays.toString(value) +
					",name:'" + name + '\'' +
					'}';
		}

		public static class AreaStyle{
			public Normal normal;

			@Override
			public String toString() {
				return "normal:{" +
					normal +
					'}';
			}

			public static class Normal {
				public String color;

				@Override
				public String toString() {
					// Prints a fixed rgba literal; the color field is not read here.
					return "color:'rgba(144, 183, 212, 0.5)'";
				}
			}
		}
	}
}
