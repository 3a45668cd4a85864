package unnamed;

/**
 * Likes a comment (a support vote) from the messages screen.
 */
public class LikeApi {

    public static void likeComment(int cid) {
        CommentApi.vote(cid, 1);
    }
}
