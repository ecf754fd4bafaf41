/*
 * Maps menu codes to drawable resource ids so a menu entry can look up its icon. Each instance
 * builds its own map, and unlisted codes such as M11 to M14 get null.
 */
package com.belvodex.hmp_005.config;

import com.belvodex.hmp_005.R;

import java.util.HashMap;
import java.util.Map;

public class Menuconfig {
	Map<String,Integer> menuimage=new HashMap<String,Integer>();
	public Menuconfig(){
		menuimage.put("HMP_005_M01", R.drawable.menu1);
		menuimage.put("HMP_005_M02", R.drawable.menu4);
		menuimage.put("HMP_005_M03", R.drawable.menu7);
		menuimage.put("HMP_005_M04", R.drawable.menu2);
		menuimage.put("HMP_005_M05", R.drawable.menu5);
		menuimage.put("HMP_005_M06", R.drawable.menu3);
		menuimage.put("HMP_005_M07", R.drawable.menu4);
		menuimage.put("HMP_005_M08", R.drawable.menu7);
		menuimage.put("HMP_005_M09", R.drawable.menu8);
		menuimage.put("HMP_005_M10", R.drawable.menu2);
		menuimage.put("HMP_005_M15", R.drawable.menu15);
		menuimage.put("HMP_005_M16", R.drawable.menu16);
		menuimage.put("HMP_005_M17", R.drawable.menu17);
	}

	/**
	 * Returns the map itself, so changes made by a caller show up in this instance.
	 */
	public Map<String, Integer> getMenuimage() {
		return menuimage;
	}
}
