/*
 * Four shared comparators order guilds and guild members, each putting the "greater" element first
 * by returning -1. COMMON ranks guilds for which isGuardTong reports true ahead of others, then
 * sorts by today's popularity, highest first. MEMBER_SORT puts online members before offline ones
 * and then applies a role-and-level ranking in getIntBySort. SIEGE_SORT applies the same ranking
 * without checking online state. DEVOTE_SORT orders members by this week's devote, read through
 * getSta.
 */
package mmo.tong;

import java.util.Comparator;

import mmo.PlayerService;
import mmo.dao.PlayerCache;

/**
 * 工会用的 比较器
 *
 */
public class TongComparator {
	public static final Comparator<TongBean> COMMON = new Comparator<TongBean>() {

		@Override
		public int compare(TongBean a, TongBean b) {
			// The guard check runs before popularity, so a guard guild sorts ahead whatever its
			// popularity.
			if(TongService.getAvalonGuardInfo().isGuardTong(a.getTongId())) {
				return -1;
			}
			if(TongService.getAvalonGuardInfo().isGuardTong(b.getTongId())) {
				return 1;
			}
			// Higher popularity returns -1, which gives a descending order.
			if (a.getTodayPopularity()>b.getTodayPopularity()) {
				return -1;
			}
			if (a.getTodayPopularity()<b.getTodayPopularity()) {
				return 1;
			}
			return 0;
		}
	};
	
	/**
	 * 成员排序
	 */
	public static Comparator<TongMember> MEMBER_SORT=new Comparator<TongMember>(){

		@Override
		public int compare(TongMember a, TongMember b) {
			// The cache entries are used only for levels, which break ties after role.
			PlayerCache apc=PlayerService.getUuidToPCache(a.getUuid());
			PlayerCache bpc=PlayerService.getUuidToPCache(b.getUuid());
			boolean isOnLine1=PlayerService.isOnline(a.getUuid());
			boolean isOnLine2=PlayerService.isOnline(b.getUuid());
			int power1=a.getPower();
			int power2=b.getPower();
			int lv1=apc.getLv();
			int lv2=bpc.getLv();
			// Online members come first; two members with the same online state fall to the
			// role-and-level ranking.
			if (isOnLine1&&isOnLine2) {
				return getIntBySort(power1,power2,lv1,lv2);
			}
			if (isOnLine1) {
				return -1;
			}
			if (isOnLine2) {
				return 1;
			}
			return getIntBySort(power1,power2,lv1,lv2);
		}

		// 权限: 3 会长, 2 副会长, 1 长老, 0 成员
		private int getIntBySort(int power1, int power2, int lv1, int lv2) {
			// Host (3) wins outright, then sub-host (2); for example power1=0 at level 60 against
			// power2=1 at level 10 returns 1, because an elder beats an ordinary member regardless
			// of level.
			if (power1==3) {
				return -1;
			}
			if (power2==3) {
				return 1;
			}
			if (power1==2) {
				return -1;
			}
			if (power2==2) {
				return 1;
			}
			// Two elders compare by level here; two ordinary members reach the level comparison at
			// the end.
			if (power1==power2) {
				if (power1==1) {
					if (lv1>lv2) {
						return -1;
					}
					if (lv1<lv2) {
						return 1;
					}
					return 0;
				}
			}
			if (power1==1) {
				return -1;
			}
			if (power2==1) {
				return 1;
			}
			if (lv1>lv2) {
				return -1;
			}
			if (lv1<lv2) {
				return 1;
			}
			return 0;
		}
		
	};
	
	
	/**
	 * 贡献度 排序
	 */
	public static Comparator<TongMember> DEVOTE_SORT=new Comparator<TongMember>(){

		@Override
		public int compare(TongMember a, TongMember b) {
			// getSta resets the weekly statistic first if its week has passed, so a member with no
			// devote gain this week compares as zero.
			if (a.getSta().getDevote()>b.getSta().getDevote()) {
				return -1;
			}
			if (a.getSta().getDevote()<b.getSta().getDevote()) {
				return 1;
			}
			return 0;
		}
		
	};
	
	/**
	 * 抢点排序
	 */
	public static Comparator<TongMember> SIEGE_SORT=new Comparator<TongMember>() {
		@Override
		public int compare(TongMember a, TongMember b) {
			// Ranks the same way as MEMBER_SORT but ignores whether members are online.
			PlayerCache apc=PlayerService.getUuidToPCache(a.getUuid());
			PlayerCache bpc=PlayerService.getUuidToPCache(b.getUuid());
			int power1=a.getPower();
			int power2=b.getPower();
			int lv1=apc.getLv();
			int lv2=bpc.getLv();
			return getIntBySort(power1,power2,lv1,lv2);
		}

		// 权限: 3 会长, 2 副会长, 1 长老, 0 成员
		private int getIntBySort(int power1, int power2, int lv1, int lv2) {
			if (power1==3) {
				return -1;
			}
			if (power2==3) {
				return 1;
			}
			if (power1==2) {
				return -1;
			}
			if (power2==2) {
				return 1;
			}
			if (power1==power2) {
				if (power1==1) {
					if (lv1>lv2) {
						return -1;
					}
					if (lv1<lv2) {
						return 1;
					}
					return 0;
				}
			}
			if (power1==1) {
				return -1;
			}
			if (power2==1) {
				return 1;
			}
			if (lv1>lv2) {
				return -1;
			}
			if (lv1<lv2) {
				return 1;
			}
			return 0;
		}
	};
	
}
