/*
 * Lists episode numbers for a RecyclerView. submit replaces the list and the playing episode
 * together and redraws every row. bind formats each row's label and compares its number with
 * playingEpisode to set the activated state and the playing indicator. A click passes the episode
 * number, not the row position, to onEpisodeClick.
 */
package app.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.EpisodeBinding
import com.transsion.tvui.R

/**
 * Episode numbers of one season on EpisodeBinding rows; the playing episode carries the playing
 * mark and the activated state.
 */
class EpisodeAdapter(
    private val onEpisodeClick: (Int) -> Unit
) : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {
    private var episodes: List<Int> = emptyList()
    /**
     * The value -1 matches no listed episode as long as none is numbered -1, so no row is marked.
     */
    private var playingEpisode = -1

    /** [playing] is -1 when the playing episode is not in this list. */
    @SuppressLint("NotifyDataSetChanged")
    fun submit(newEpisodes: List<Int>, playing: Int) {
        // Skips the redraw when nothing changed. List equality compares elements, so an equal new
        // list with the same playing episode does nothing.
        if (newEpisodes == episodes && playing == playingEpisode) return
        episodes = newEpisodes
        playingEpisode = playing
        notifyDataSetChanged()
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun episodeAt(position: Int): Int? = episodes.getOrNull(position)

    override fun getItemCount(): Int = episodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder =
        EpisodeViewHolder(EpisodeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(episodes[position])
    }

    inner class EpisodeViewHolder(
        private val binding: EpisodeBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // getOrNull drops clicks whose position is NO_POSITION (-1) or past the end of a list
            // a later submit made shorter.
            itemView.setOnClickListener { episodes.getOrNull(bindingAdapterPosition)?.let(onEpisodeClick) }
        }

        fun bind(episode: Int) {
            val context = itemView.context
            binding.tvEpisodeNum.text = context.getString(R.string.tv_episode_format, episode)
            itemView.contentDescription = context.getString(R.string.tv_episode_content_description, episode)
            // With playingEpisode 3, only the row for episode 3 is activated and shows the
            // indicator; every other row sets the indicator to GONE, which also clears it on
            // recycled rows.
            val playing = episode == playingEpisode
            itemView.isActivated = playing
            binding.ivPlayingIndicator.visibility = if (playing) View.VISIBLE else View.GONE
        }
    }
}
