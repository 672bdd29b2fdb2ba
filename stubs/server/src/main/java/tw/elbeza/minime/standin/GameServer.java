package tw.elbeza.minime.standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server, which cannot be had here: a plain HTTP server on this machine
 * with its state in memory. It answers the RPC modules that LuckyBagThread, InfoThread and
 * MedalThread post, and a placeholder PNG for any path under /PocketColony/images/.
 * Start: java -Dport=PORT ... tw.elbeza.minime.standin.GameServer (port 8642 when not given)
 */
public class GameServer {

    public static final int ERR_MAINTENANCE = 6401;
    public static final int ERR_REFUSED = 1110;

    /** One item that a bag can give. */
    public static class BagItem {
        public final int itemno;
        public final String itemkind;
        public final String itemname;
        public final int weight;
        public final int secret;
        public int collectcnt;

        BagItem(int itemno, String itemkind, String itemname, int weight, int secret) {
            this.itemno = itemno;
            this.itemkind = itemkind;
            this.itemname = itemname;
            this.weight = weight;
            this.secret = secret;
        }
    }

    /** One lucky bag on sale. */
    public static class Bag {
        public final int bagid;
        public final String title;
        public final String bagdesc;
        public final int totcnt;
        public int remaincnt;
        public int price;
        public final int itemamt;
        public final List<BagItem> items = new ArrayList<>();

        Bag(int bagid, String title, String bagdesc, int totcnt, int price, int itemamt) {
            this.bagid = bagid;
            this.title = title;
            this.bagdesc = bagdesc;
            this.totcnt = totcnt;
            this.remaincnt = totcnt;
            this.price = price;
            this.itemamt = itemamt;
        }
    }

    private static final String[] KINDS = {"U", "P", "R", "F", "FP", "I"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();
    private final HttpServer server;
    private final byte[] placeholderPng;

    public final List<Bag> bags = new ArrayList<>();
    public int dona = 1000;
    public final int mid = 10001;
    public boolean maintenance;
    public int bellPushes;
    public String lastVisitor = "Colonian";

    public GameServer(int port) throws IOException {
        for (int id = 1; id <= 10; id++) {
            Bag bag = new Bag(id, "Lucky Bag " + id, "Bag " + id + " holds " + (id + 2) + " kinds of items.",
                    20, id * 100, 1 + id % 3);
            for (int n = 0; n < id + 2; n++) {
                bag.items.add(new BagItem(id * 100 + n, KINDS[n % KINDS.length], "Item " + id + "-" + n,
                        10 * (n + 1), n == id + 1 ? 1 : 0));
            }
            bags.add(bag);
        }
        placeholderPng = makePlaceholderPng();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized Bag bag(int bagid) {
        for (Bag bag : bags) {
            if (bag.bagid == bagid) {
                return bag;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/PocketColony/images/")) {
            body = placeholderPng;
            type = "image/png";
        } else {
            body = mapper.writeValueAsBytes(answer(path, readCommand(exchange)));
            type = "application/json; charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<?, ?> readCommand(HttpExchange exchange) throws IOException {
        byte[] in = exchange.getRequestBody().readAllBytes();
        return in.length == 0 ? new LinkedHashMap<>() : mapper.readValue(in, Map.class);
    }

    /** Builds the reply of one module: success, ecode, message, amount, userInfo and resultData. */
    synchronized Map<String, Object> answer(String module, Map<?, ?> command) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("moduleName", module);
        Object data = null;
        String refusal = null;
        int ecode = 0;
        if (maintenance) {
            ecode = ERR_MAINTENANCE;
            refusal = "The server is under maintenance.";
        } else {
            Bag bag = command.get("bagid") == null ? null : bag(((Number) command.get("bagid")).intValue());
            switch (module) {
                case "/rpc/luckybag/list":
                    data = map("list", bagList());
                    break;
                case "/rpc/luckybag/cnt":
                    data = bag == null ? null : map("remaincnt", bag.remaincnt);
                    break;
                case "/rpc/luckybag/collection":
                    data = bag == null ? null : map("items", collection(bag));
                    break;
                case "/rpc/luckybag/buy":
                    if (bag == null) {
                        break;
                    } else if (bag.remaincnt <= 0) {
                        refusal = "This lucky bag is sold out.";
                    } else if (dona < bag.price) {
                        refusal = "You do not have enough dona.";
                    } else {
                        data = buy(bag);
                    }
                    ecode = refusal == null ? 0 : ERR_REFUSED;
                    break;
                case "/rpc/info/badge":
                    data = map("infocnt", 2, "faqcnt", 2);
                    break;
                case "/rpc/info/info/list":
                    data = map("infolist", List.of(info(1, "Welcome"), info(2, "New lucky bags")));
                    break;
                case "/rpc/info/faq/list":
                    data = map("faqlist", List.of(faq(1, "What is dona?"), faq(2, "What is in a lucky bag?")));
                    break;
                case "/rpc/info/shopinfo":
                    data = map("bagcnt", bags.size());
                    break;
                case "/rpc/medal/v3/medallist":
                    data = map("data", medalGroups());
                    break;
                case "/rpc/medal/medallist":
                    Object group = command.get("medalGroupid");
                    data = group == null ? null : map("data", medals(((Number) group).intValue()));
                    break;
                case "/rpc/medal/pushbell":
                    bellPushes++;
                    lastVisitor = "mid " + mid;
                    data = lazyMedalInfo();
                    break;
                case "/rpc/medal/lazymedalinfo":
                    data = lazyMedalInfo();
                    break;
                default:
                    break;
            }
            if (data == null && refusal == null) {
                ecode = 404;
                refusal = "Unknown module or missing parameter: " + module;
            }
        }
        reply.put("success", refusal == null);
        reply.put("ecode", ecode);
        reply.put("message", refusal == null ? "" : refusal);
        reply.put("disptp", "C");
        reply.put("amount", map("dona", dona));
        reply.put("userInfo", map("mid", mid));
        reply.put("resultData", data);
        return reply;
    }

    private List<Object> bagList() {
        List<Object> list = new ArrayList<>();
        for (Bag bag : bags) {
            list.add(map("bagid", bag.bagid, "title", bag.title, "bagdesc", bag.bagdesc, "totcnt", bag.totcnt,
                    "remaincnt", bag.remaincnt, "price", bag.price, "itemamt", bag.itemamt));
        }
        return list;
    }

    private List<Object> collection(Bag bag) {
        int total = 0;
        for (BagItem item : bag.items) {
            total += item.weight;
        }
        List<Object> list = new ArrayList<>();
        for (BagItem item : bag.items) {
            list.add(map("itemkind", item.itemkind, "collectcnt", item.collectcnt, "secret", item.secret,
                    "odds", 100f * item.weight / total, "weight", item.weight));
        }
        return list;
    }

    /** Takes the price, lowers remaincnt and draws itemamt items by weight. */
    private Map<String, Object> buy(Bag bag) {
        dona -= bag.price;
        bag.remaincnt--;
        int total = 0;
        for (BagItem item : bag.items) {
            total += item.weight;
        }
        List<Object> won = new ArrayList<>();
        for (int n = 0; n < bag.itemamt; n++) {
            int pick = random.nextInt(total);
            for (BagItem item : bag.items) {
                pick -= item.weight;
                if (pick < 0) {
                    item.collectcnt++;
                    won.add(map("itemno", item.itemno, "itemkind", item.itemkind, "itemname", item.itemname,
                            "itemtype", "luckybag"));
                    break;
                }
            }
        }
        return map("items", won, "remaincnt", bag.remaincnt);
    }

    private Map<String, Object> info(int seq, String title) {
        return map("infoseq", seq, "title", title, "detail", title + ".", "is_new", true);
    }

    private Map<String, Object> faq(int seq, String title) {
        return map("faqseq", seq, "title", title, "detail", title, "faqorder", seq);
    }

    /** The three medal groups, each with its two medals' users. */
    private List<Object> medalGroups() {
        List<Object> list = new ArrayList<>();
        for (int g = 1; g <= 3; g++) {
            list.add(map("medalGroupid", g, "name", "Group " + g, "userCnt", 2 * g + 3));
        }
        return list;
    }

    /** The medals of one group (1 to 3). */
    private List<Object> medals(int group) {
        List<Object> list = new ArrayList<>();
        for (int g = 1; g <= 3; g++) {
            for (int n = 1; n <= 2 && group == g; n++) {
                list.add(map("medalid", g * 10 + n, "tp", "G" + g, "name", "Medal " + g + "-" + n,
                        "userCnt", g + n));
            }
        }
        return list;
    }

    private Map<String, Object> lazyMedalInfo() {
        return map("lastOne", map("userid", mid, "name", lastVisitor, "status", "bell", "userCnt", bellPushes),
                "lastOnePresent", 0,
                "sumMedalList", List.of(map("medalid", 1, "name", "Bell", "userCnt", bellPushes)));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static byte[] makePlaceholderPng() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, new Color(0x4A90D9).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.getInteger("port", 8642)).start();
        System.out.println("Stand-in game server listening on http://127.0.0.1:" + server.getPort());
    }
}
