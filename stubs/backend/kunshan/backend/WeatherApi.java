/*
 * Part of the backend stand-in (see Backend): weather.aspx. City search for WeatherAddCity, and
 * for each saved city (by the AreaId that the app's weather DB holds) the weather now and the
 * forecast, from the store's weatherAreas table.
 */
package kunshan.backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WeatherApi {

	static void register(final Backend backend) {
		final Store store = backend.store;
		backend.route("/weather.aspx", new Backend.Handler() {
			@Override
			public Reply handle(Request request) throws Exception {
				String action = request.action();
				if ("get_city_list".equals(action)) {
					// Areas whose Chinese name holds the typed text; nothing typed lists none.
					String name = request.param("cityname");
					List<JSONObject> rows = new ArrayList<JSONObject>();
					for (JSONObject row : store.rows("weatherAreas")) {
						if (name != null && row.getString("NameCN").contains(name.trim())) {
							rows.add(row);
						}
					}
					return Reply.json(new JSONObject().put("result", !rows.isEmpty())
							.put("WeatherAreaInfoList", Store.pick(rows, "AreaId", "NameCN")));
				}
				JSONObject area = store.find("weatherAreas", "AreaId", request.param("areaid"));
				if ("get_weather_now".equals(action)) {
					if (area == null) {
						return Reply.json(new JSONObject().put("result", false));
					}
					return Reply.json(new JSONObject().put("result", true).put("WeatherNow", Store.pick(area.getJSONObject("now"),
							"TypeId", "Low", "High", "Type", "FengXiang", "UpdateTime", "ShiDu", "ChuanYi", "XiChe", "LiangShai",
							"YunDong", "YuSan", "ZiWaiXian")));
				}
				if ("get_weather_forecast".equals(action)) {
					if (area == null) {
						return Reply.json(new JSONObject().put("result", false));
					}
					List<JSONObject> days = new ArrayList<JSONObject>();
					for (int i = 0; i < area.getJSONArray("forecast").length(); i++) {
						days.add(area.getJSONArray("forecast").getJSONObject(i));
					}
					return Reply.json(new JSONObject().put("result", true).put("WeatherForecastList", Store.pick(days,
							"DayTypeId", "Low", "High", "DayType", "NightType", "DayFengXiang", "NightFengXiang")));
				}
				return null;
			}
		});
	}
}
