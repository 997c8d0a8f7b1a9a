package com.nortetec.smagazine.engine.database;

import com.nortetec.smagazine.engine.data.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-table data access contract. Every method works on the manager's current handle. The meaning
 * of refId is set by each table: in the admin table it is a row cap for insert, but an admin id
 * for the list query and the delete.
 */
public interface IArticleDao {
	public ArrayList<ArticleInfo> getArticleInfos(DatabaseManager manager);
	/**
	* 
	* @param manager
	* @param articleId of article
	* @return ArticleInfo
	*/
	public ArticleInfo getArticleInfo(DatabaseManager manager, int articleId);

	/**
	 * 
	 * @param manager
	 * @param articleId of article to delete
	 * @return true - success, false - fail
	 */
	public boolean deleteArticle(DatabaseManager manager, int articleId);

	public boolean insertArticle(DatabaseManager manager, ArticleInfo articleInfo) ;

	/**
	* @param manager
	* @param articleInfo containing new information of article
	* @return true - success, false - fail
	*/
	public boolean updateArticleInfo(DatabaseManager manager, ArticleInfo articleInfo);

	/**
	 * delete all articles of the table
	 * 
	 * @param manager
	 * @return true - success, false - fail
	 */
	public boolean delete(DatabaseManager manager);

	/**
	* insert a list of articles
	* 
	* @param manager
	* @param choiceArticlesList
	*            list of articles
	* @param refId
	*            implementation-specific value
	* @return number of successful records
	*/
	public int insert(DatabaseManager manager,
			List<ArticleInfo> choiceArticlesList,
			int refId);

	/**
	 * get a list of articles associated with the given id
	 * 
	 * @param manager
	 * @param refId
	 *            id the articles are associated with
	 * @return list of articles
	 */
	public ArrayList<ArticleInfo> getArticleInfos(
			DatabaseManager manager, int refId);

	/**
	 * Delete the articles associated with the given id
	 * 
	 * @param manager
	 * @param refId
	 *            id the articles are associated with
	 * @return true - success, false - fail
	 */
	public boolean delete(DatabaseManager manager, int refId);
}
