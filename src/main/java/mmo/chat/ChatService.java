/*
 * Routes player chat and builds system messages. send refuses senders whose onoff flag 32 is set,
 * cuts the paragraph text to a 50-character budget, filters illegal words and hands the Msg to the
 * channel object at index Msg type. isChatOpen maps each channel to the player config bit that
 * turns it off. cutContent, parseStr and cut work together so that embedded url and img markup
 * does not use up the character budget.
 */
package mmo.chat;

import common.utils.I18n;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mmo.PlayerService;
import mmo.actor.Player;
import mmo.map.MapService;
import mmo.marry.MarryService;
import mmo.master.MasterService;
import mmo.social.FriendService;
import mmo.utils.StaticData;

import protocol.serverpackets.SCChat;
import protocol.serverpackets.SCNotice;

public class ChatService {
    public static Msg msg;

    public static String setStatus(long uuid, int pos) {
        if (PlayerService.getPlayer(uuid).getConfig(pos)) {
            return I18n.c("chat.state.tip1");
        } else {
            return I18n.c("chat.state.tip2");
        }
    }

    /**
     * A set config bit means the channel is off. Type 0 uses bit 2, type 1 uses 4, type 2 uses 8,
     * type 3 uses 16, type 4 uses 1, type 5 uses 32 and type 6 uses 16384; any other type counts
     * as closed.
     */
    public static boolean isChatOpen(byte type, long uuid) {
        Player p = PlayerService.getPlayer(uuid);
        if (type == 0) {
            return !p.getConfig(2);
        } else if (type == 2) {
            return !p.getConfig(8);
        } else if (type == 4) {
            return !p.getConfig(1);
        } else if (type == 1) {
            return !p.getConfig(4);
        } else if (type == 5) {
            return !p.getConfig(32);
        } else if (type == 6) {
            return !p.getConfig(16384);
        } else if (type == 3) {
            return !p.getConfig(16);
        }
        return false;
    }

    private static int totalNum = 50;

    public static void send(Msg msg) {
        Player player = PlayerService.getPlayer(msg.getSendUuid());
        if (player.getOnoff(32)) {
            SCNotice.notice(msg.getSendUuid(), I18n.c("chat.player.state"));
            return;
        }
        // Whether or not the sender is on the GM list, the stored content is the trimmed, cut and
        // filtered text.
        String content = msg.getContent().trim();
        content = judgeContent(content);
        content = StaticData.filterIllegalWord(content);
        if (!StaticData.gmuuidList.contains(msg.getSendUuid())) {
            msg.setContent(content);
        } else {
            msg.setContent(content);
        }

        if (msg.getType() == 3 || msg.getType() == 0 || msg.getType() == 2
                || msg.getType() == 4 || msg.getType() == 1 || msg.getType() == 6) {
            if (!StaticData.gmuuidList.contains(msg.getSendUuid())) {
                msg.setContent(content);
            }
        }

        // Types outside the array are dropped silently. This check runs after content processing,
        // so the Msg content has already been rewritten.
        if (msg.getType() < 0 || msg.getType() >= type.length) {
            return;
        }
        // Only GM-list senders may use the system channel.
        if (type[msg.getType()] instanceof ChatSystem && !StaticData.gmuuidList.contains(msg.getSendUuid())) {
            return;
        }
        type[msg.getType()].send(msg);
    }

    public static String judgeContent(String content) {
        int total = totalNum;
        return cutContent(content, total);
    }

    /**
     * The index equals the Msg type: 0 region, 1 team, 2 tong, 3 world, 4 personal, 5 pvp, 6
     * system. Reordering the array changes which class handles a type.
     */
    public static ChatAbstract[] type = new ChatAbstract[]{new ChatRegion(), new ChatTeam(), new ChatTong(), new ChatWorld(), new ChatPersonal(), new ChatPvp(),
            new ChatSystem()};

    /**
     * Builds a type 6 message for one player directly, bypassing send's checks and filtering.
     */
    public static void sendC(long uuid, String content) {
        Msg msg = new Msg(I18n.c("chat.type.sys"), 0, uuid, "", (byte) 6, content, System.currentTimeMillis());
        new SCChat(msg).send();
    }

    public static void sendC(List<Long> pList, String content) {
        for (Long e : pList) {
            sendC(e, content);
        }
    }

    public static void sendCByBoard(String content) {
        List<Player> playerList = MapService.getAllPlayerByMap();
        for (Player e : playerList) {
            Msg msg = new Msg("公告", 0, e.getUuid(), "", (byte) 7, content, System.currentTimeMillis());
            new SCChat(msg).send();
        }
    }

    public static void sendCTip(long uuid, String content) {
        Msg msg = new Msg("TIP", 0, uuid, "", (byte) 8, content, System.currentTimeMillis());
        new SCChat(msg).send();
    }

    /**
     * p must stay above pattern, because static fields initialize in textual order and compiling
     * first would pass null. Group 2 is greedy, so it runs to the last </p>, and without DOTALL a
     * line break prevents a match across it.
     */
    private static String p = "(<p.*?>)(.*)(</p>)";
    private static Pattern pattern = Pattern.compile(p);

    /**
     * Rebuilds only the matched <p…>…</p> spans, cutting each inner text, so input with no such
     * span returns an empty string.
     */
    public static String cutContent(String content, int total) {
        Matcher m = pattern.matcher(content);
        StringBuilder result = new StringBuilder();
        while (m.find()) {
            result.append(m.group(1));
            String temp = m.group(2);
            parseStr(temp, result, total);
            result.append(m.group(3));
        }
        return result.toString();
    }

    /**
     * When the inner text starts with a tag other than url or img, as in <font c>text</font>, the
     * opening tag and the last closing tag are kept whole and only the text between them is cut.
     * If no '<' follows the first tag, everything after the first '>' counts as text.
     */
    public static void parseStr(String temp, StringBuilder result, int total) {
        int lastEnd = 0;
        if (temp.indexOf("<") == 0 && temp.indexOf("<url") != 0 && temp.indexOf("<img") != 0) {
            int end = temp.indexOf(">");
            lastEnd = temp.lastIndexOf("<");
            end++;
            if (lastEnd < end) {
                lastEnd = temp.length();
            }
            result.append(temp.substring(0, end));
            String _temp = temp.substring(end, lastEnd);
            total = cut(_temp, total);
            result.append(_temp.substring(0, total <= _temp.length() ? total : _temp.length()));
            result.append(temp.substring(lastEnd, temp.length()));
        } else {
            total = cut(temp, total);
            result.append(temp.substring(0, total <= (temp.length()) ? total : temp.length()));
        }

    }

    public static boolean isKnew(long uuid, long targetUuid) {
        if (FriendService.isInFriendOrStranger(uuid, targetUuid)) {
            return true;
        }
        if (MasterService.isMasterPrentice(uuid, targetUuid)) {
            return true;
        }
        if (MarryService.isCouple(uuid, targetUuid)) {
            return true;
        }
        return false;
    }

    private static String[] patten = new String[]{"<url.*?</url>", "<img.*?</img>"};

    /**
     * Returns the budget grown by the length of removed markup. For a 16-char <url x>abc</url>
     * followed by 60 letters, the url collapses to _, the first 50 chars change and total goes
     * from 50 to 65, so parseStr keeps the tag plus 49 letters. Input of 50 chars or fewer returns
     * total unchanged.
     */
    public static int cut(String content, int total) {
        String temp = null;
        int length = 0;
        if (content.length() <= totalNum) {
            return total;
        }
        String result = content.substring(0, totalNum);
        int c = 20;
        boolean b;
        do {
            b = false;
            boolean isEnd = true;
            for (String p : patten) {
                // Caps the work at 21 pattern attempts across all passes; reaching the cap ends
                // the loop.
                if (c-- < 0) {
                    b = false;
                    break;
                }
                temp = content.replaceFirst(p, "_");
                length = content.length() - temp.length();
                if (length != 0) {
                    b = true;
                    String subStr = temp.substring(0, (temp.length() >= totalNum ? totalNum : temp.length()));
                    if (!subStr.equals(result)) {
                        total += length;
                        isEnd = false;
                        result = subStr;
                    }
                }
                content = temp;
            }
            // Stops once a pass changes nothing inside the 50-char window, or when no pattern
            // matched.
            if (isEnd) {
                break;
            }
        } while (b);
        return total;
    }

    public static void main(String[] args) {
        String str = "<p><url dfsfs>dfsfasfa</url>条件成立，则表明<img>ffaaaaafcgssdfsdffsa</im g>正则表达式匹配<img>sfsfewfsfsf<img></img><img></img>到配表达式匹配</p>";
        System.currentTimeMillis();
        for (int i = 0; i < 1; i++) {
            judgeContent(str);
        }
    }
}
