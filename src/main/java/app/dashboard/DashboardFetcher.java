/*
 * Builds a DashboardStats snapshot by sending a series of RouterOS API queries through the shared
 * AppConfig client, then copies the vendo host counts already held in AppConfig. Each query runs
 * in its own try block, so a failed call is logged and leaves only its own field unset while the
 * later queries still run. The three helpers read the first row of a result and turn failures or
 * empty results into fallback values (0.00, 0 or "-") instead of throwing.
 */
package app.dashboard;

import android.util.Log;

import model.DashboardStats;
import config.AppConfig;
import me.legrange.mikrotik.MikrotikApiException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

public class DashboardFetcher {

	public DashboardStats fetchStats() {
		DashboardStats dashboard = new DashboardStats();
		List<Map<String, String>> rows;
		
		try {
			// The script's source text holds the income figure, which is read as a decimal from
			// the "source" entry.
			rows = AppConfig.apiClient.execute("/system/script/print where name=\"todayincome\" return source");
			dashboard.dailySales = parseDecimal(rows, "source");

		} catch (MikrotikApiException e) {
			Log.e("Dashboard fetch error", "Error getting daily sales", e);
		}
		
		try {
			rows = AppConfig.apiClient.execute("/system/script/print where name=\"monthlyincome\" return source");
			dashboard.monthlySales = parseDecimal(rows, "source");

		} catch (MikrotikApiException e) {
			Log.e("Dashboard fetch error", "Error getting monthly sales", e);
		}

		try {
			// A count-only print returns its count under the "ret" key of the first row.
			rows = AppConfig.apiClient.execute("/ip/hotspot/active/print count-only");
			dashboard.activeUsers = parseInteger(rows, "ret");
		} catch (MikrotikApiException e) {
			Log.e("Dashboard fetch error", "Error getting daily sales", e);
		}
		
		try {
			rows = AppConfig.apiClient.execute("/ip/hotspot/user/print count-only");
			// One is subtracted from the router's count, so a failed parse, which yields 0, leaves
			// allUsers at -1.
			dashboard.allUsers = parseInteger(rows, "ret") - 1;
		} catch (MikrotikApiException e) {
			Log.e("Dashboard fetch error", "Error getting daily sales", e);
		}

		
		try {
			rows = AppConfig.apiClient.execute("/system/resource/print return uptime,version");
			dashboard.version = getString(rows, "version");
			dashboard.uptime = getString(rows, "uptime");
		} catch (MikrotikApiException e) {
			Log.e("Dashboard fetch error", "Error getting daily sales", e);
		}
		
		try {
			rows = AppConfig.apiClient.execute("/ppp/active/print count-only");
			dashboard.activePppoe = parseInteger(rows, "ret");
		} catch (MikrotikApiException e) {
			Log.e("Dashboard fetch error", "Error getting active ppoe count", e);
		}
		
		try {
			rows = AppConfig.apiClient.execute("/ppp/secret/print count-only");
			dashboard.allPppoeUsers = parseInteger(rows, "ret");
		} catch (MikrotikApiException e) {
			Log.e("Dashboard fetch error", "Error getting active ppoe count", e);
		}
		
		// Vendo counts are not queried from the router here but copied from AppConfig as they
		// stand.
		dashboard.allVendos = AppConfig.hostCount;
		dashboard.activeVendos = AppConfig.onlineHostCount;
		return dashboard;
	}
	
	/**
	 * Reads only the first row; a null list, a null value or non-numeric text ends in the catch
	 * and yields 0.00.
	 */
	public final BigDecimal parseDecimal(List<Map<String, String>> rows, String key) {
		try {
			if (rows.size() > 0) {
				String source = rows.get(0).get(key);
				// Rounded half up to two places, so "12.5" becomes 12.50 and "1.234" 1.23.
				return new BigDecimal(source).setScale(2, RoundingMode.HALF_UP);
			} else {
				return BigDecimal.ZERO.setScale(2);
			}
		} catch (Exception e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}
	
	public final Integer parseInteger(List<Map<String, String>> rows, String key) {
		try {
			if (rows.size() > 0) {
				return Integer.parseInt(rows.get(0).get(key));
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns "-" only for an empty or null list; a row that lacks the key gives whatever its map
	 * returns for it.
	 */
	public final String getString(List<Map<String, String>> rows, String key) {
		try {
			if (rows.size() > 0) {
				return rows.get(0).get(key);
			} 
		} catch (Exception e) {
			// fall back to the placeholder below
		}
		
		return "-";
	}
}
