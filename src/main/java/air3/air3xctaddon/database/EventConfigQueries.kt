package air3.air3xctaddon.database

/**
 * One-shot read of every event config, for callers that hold only the DAO.
 */
object EventConfigQueries {
    /**
     * This suspends, and results come back ordered by position.
     */
    suspend fun getAll(dao: EventConfigDao): List<EventConfig> = dao.getAll()
}
