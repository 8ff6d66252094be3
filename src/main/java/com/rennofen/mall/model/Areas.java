/*
 * Describes one area by id and name. Its numeric level and id can be set but not read back in this
 * class.
 */
package com.rennofen.mall.model;

import java.io.Serializable;

public class Areas implements Serializable {
	private String areaId;
	private String areaName;
	private int level;
	private int id;

	public String getAreaId() {
		return areaId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	@Override
	public String toString() {
		// level and id are left out of the printed form.
		return "Areas [area_id=" + areaId + ", area_name=" + areaName + "]";
	}

	public void setId(int id) {
		this.id = id;
	}

}
