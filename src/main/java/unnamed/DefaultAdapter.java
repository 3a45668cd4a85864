package unnamed;

/**
 * This adds no members and behaves exactly like BaseItemAdapter.
 */
public class DefaultAdapter extends BaseItemAdapter {
}
