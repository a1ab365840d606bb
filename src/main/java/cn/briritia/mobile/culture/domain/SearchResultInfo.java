/*
 * Carries a search reply in public fields; its result list holds InfoList.DataEntity items.
 */
package cn.briritia.mobile.culture.domain;

import java.util.List;

public class SearchResultInfo {
	public int code;
	public String message;
	public int total;
	public DataEntity data;

	public static class DataEntity {
		public List<InfoList.DataEntity> result;
	}
}
