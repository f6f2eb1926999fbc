/*
 * Part of the web-service stand-in (see WebService): what the app asks at its start: the regions
 * (by name, or the children of a region by type) and the app's version.
 */
package webservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static webservice.WebService.map;

class AppActions {

	static void register(final WebService ws) {
		ws.on("region", req -> {
			if ("1".equals(req.get("is_name"))) {
				String name = req.get("region_name");
				for (Map<String, String> r : ws.table("regions")) {
					if ("2".equals(r.get("region_type")) && (r.get("region_name").equals(name) || r.get("region_name").equals(name + "市"))) {
						return map("region_info", map("region_id", r.get("region_id"), "region_name", r.get("region_name")));
					}
				}
				throw new WebService.Fail(105);
			}
			List<Object> list = new ArrayList<>();
			for (Map<String, String> r : ws.table("regions")) {
				if (r.get("parent_id").equals(req.get("region_id")) && r.get("region_type").equals(req.get("region_type"))) {
					list.add(map("region_id", r.get("region_id"), "region_name", r.get("region_name")));
				}
			}
			return map("region_list", list);
		});
		ws.on("version", req -> {
			List<Object> updates = new ArrayList<>();
			updates.add(map("version_code", ws.settings.get("version_code")));
			return map("last_version", ws.settings.get("last_version"), "url", ws.settings.get("download_url"), "update_version", updates);
		});
	}
}
