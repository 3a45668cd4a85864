package unnamed;

/**
 * Sends the feedback form: a contact address and the text.
 */
public class FeedbackApi {

    public static void sendFeedback(String contact, String content, ResponseCallback2<? super Object> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService().feedBack(contact, content), callback);
    }
}
