// Stand-in for Instagram's post pages (a server that can't be had here): a small local HTTP
// server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port. Each folder in
// the folder it is given is a post: /p/NAME/ is its page, whose <body> script holds the post's data
// as JSON built from the folder's files (one image: GraphImage; one .mp4: GraphVideo; more:
// GraphSidecar with its children), and /media/NAME/FILE serves each file's bytes.
// Start: java -cp target/classes postpages.PostPageServer FOLDER
package postpages;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class PostPageServer {
    private final HttpServer server;

    public PostPageServer(File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            File post = new File(root, parts[parts.length - 1]);
            if (!post.isDirectory()) {
                send(exchange, 404, "text/plain", "no such post".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String page = "<html><head><title>" + post.getName() + "</title></head><body>"
                    + "<script type=\"text/javascript\">window._sharedData = "
                    + "{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":" + media(post)
                    + "}}]}};</script></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/media/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath().substring("/media/".length()));
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, isVideo(file) ? "video/mp4" : "image/png", Files.readAllBytes(file.toPath()));
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // Where this server is, such as http://127.0.0.1:40123
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // The link that a user copies for the post in the given folder.
    public String postLink(String post) {
        return address() + "/p/" + post + "/";
    }

    private String media(File post) {
        File[] files = post.listFiles();
        Arrays.sort(files);
        if (files.length == 1) {
            return node(post, files[0]);
        }
        StringBuilder edges = new StringBuilder();
        for (File file : files) {
            edges.append(edges.length() == 0 ? "" : ",").append("{\"node\":").append(node(post, file)).append("}");
        }
        return "{\"__typename\":\"GraphSidecar\",\"edge_sidecar_to_children\":{\"edges\":[" + edges + "]}}";
    }

    private String node(File post, File file) {
        String url = address() + "/media/" + post.getName() + "/" + file.getName();
        if (isVideo(file)) {
            return "{\"__typename\":\"GraphVideo\",\"display_url\":\"" + url + "\",\"is_video\":true,\"video_url\":\"" + url + "\"}";
        }
        return "{\"__typename\":\"GraphImage\",\"display_url\":\"" + url + "\",\"is_video\":false}";
    }

    private static boolean isVideo(File file) {
        return file.getName().endsWith(".mp4");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        PostPageServer server = new PostPageServer(new File(args[0]));
        server.start();
        System.out.println("Post pages of " + args[0] + " at " + server.address() + "/p/NAME/");
    }
}
