/*
 * Declares read queries for static content, each taking a String array of arguments. List methods
 * return one map per entry and single-map methods return one entry. The electricity and water
 * knowledge lists use Object values, and every other method uses String values.
 */
package com.Ixbeto.wrielesskunshan.android.service;

import java.util.List;
import java.util.Map;

public interface StaticDataService {
	public List<Map<String, String>> listMainPageItemMaps(final String[] arg);
	public Map<String, String> viewMainPageItem(final String[] arg);
	public List<Map<String, String>> listLawsAndReMaps(final String[] arg);
	public Map<String, String> LawsAndRegulationsInfoMap(final String[] arg);
	public List<Map<String, Object>> listElectricityInfoMaps(final String[] arg);
	public Map<String, String> electricityInfoMap(final String[] arg);
	public List<Map<String, Object>> listWaterKnowledgeInfoMaps(final String[] arg);
	public Map<String, String> WaterKnowledgeInfoMap(final String[] arg);
	public Map<String, String> kunshanIntroductionMap(final String[] arg);
}
