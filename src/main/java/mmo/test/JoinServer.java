/*
 * Repairs PlayerCache positions: it finds each loginId that has more than one row at the same
 * non-negative posi, then renumbers that login's rows by lv and exp descending to posi 0 through 3
 * and sets every later row to -1. Config.init must run before user, since the database URL is read
 * from Config.
 */
package mmo.test;

import engine.Config;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;

public class JoinServer {

	public static void main(String[] args) throws ConfigurationException {
		Config.init();
		user();
	}

	private static void addid() {

	}

	private static void user() {
		// Grouping by loginId and posi with a count above 1 selects only logins whose positions
		// clash.
		String sql = "select  distinct loginId  from PlayerCache where posi>-1 group by loginId,posi  having count(*)>1 ";
		String sql1 = "select * from PlayerCache where loginId=? and posi>-1 order by lv desc,exp desc ";
		String updatesql = "update PlayerCache set posi=? where uuid=?";
		Connection conn = null;
		Connection conn2 = null;
		try {
			List<Integer> logins = new ArrayList<Integer>();
			conn = loadDriver().connect(
					Config.getResKey("joinServerDbUrl"), new Properties());
			conn2 = loadDriver().connect(
					Config.getResKey("joinServerDbUrl"), new Properties());
			// Updates run on a second connection while the first still holds the open select
			// result.
			PreparedStatement ps2 = conn2.prepareStatement(updatesql);
			PreparedStatement ps = conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				logins.add(rs.getInt("loginId"));
			}
			rs.close();
			ps.close();
			rs = null;
			ps = null;
			ps = conn.prepareStatement(sql1);
			for (int loginId : logins) {
				ps.setInt(1, loginId);
				rs = ps.executeQuery();
				int posi = 0;
				while (rs.next()) {
					long userId = rs.getLong("uuid");
					ps2.setInt(1, posi);
					ps2.setLong(2, userId);
					ps2.execute();
					ps2.clearParameters();
					// Example: five rows get 0, 1, 2, 3 and -1; once posi is -1 it stays -1 for
					// the remaining rows.
					if (posi == 3) {
						posi = -1;
					} else {
						if (posi != -1)
							posi++;
					}
				}
				System.out.println(loginId);
				rs.close();
				rs = null;
				ps.clearParameters();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(conn);
			closeQuietly(conn2);
		}
	}

	private static void closeQuietly(Connection c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static Driver loadDriver() {
		Driver driver = null;
		if (driver == null) {
			try {
				// The driver is loaded by class name; if it cannot be found or created, null is
				// returned.
				driver = (Driver) Class.forName("org.mariadb.jdbc.Driver").newInstance();
			} catch (ClassNotFoundException e) {
				System.out.println("error : can not find driver class ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return driver;
	}
}
