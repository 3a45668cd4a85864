package unnamed

import com.zenmetix.androidapp.mainmodule.bean2vo.TopicVo

/**
 * Screen that lists topics (hashtags) to pick.
 */
interface AddTopicView {
    fun showTopics(topicList: List<TopicVo>)
}
