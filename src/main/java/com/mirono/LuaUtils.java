package com.mirono;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.AppContext;
import com.evvenix.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LuaUtils {
    /**
     * 通过JSON格式化的XPath语句解析html
     * {"title":{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"content\"]/h1"},
     * "content":{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"content\"]/div[@class=\"news-content\"]"},
     * "abstract2":{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"content\"]/div[contains(@class,\"abs\")]"},
     * "detail":{
     * "editor":{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"footer\"]/div[@class=\"editor\"]"},
     * "source":{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"footer\"]/div[@class=\"soucre\"]"},
     * "post_time":{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"footer\"]/div[@class=\"time\"]"} },
     * "images":{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"content\"]/div[@class=\"news-content\"]/p/img",
     * "width":"@width",
     * "height":"@height",
     * "src":"@src"
     * },
     * "relative":{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"footer\"]/div[@class=\"related\"]/a[@href!=\"\"]",
     * "title":".",
     * "url":"@href" }
     * }
     *
     * @param html 需要解析的文本
     * @param json 需要解析的JSON
     * @return 返回的结果，JSON字符串
     * @throws javax.xml.parsers.ParserConfigurationException
     */
    public static String parseHtml(String html, java.lang.String json) throws ParserConfigurationException {
        XPathFactory xPathfactory = XPathFactory.newInstance();
        XPath xpath = xPathfactory.newXPath();
        TagNode node = (TagNode) new HtmlCleaner().clean(html);
        Document doc = (Document) new DomSerializer(new CleanerProperties()).createDOM(node);
        JSONObject obj = JSONObject.parseObject(json);
        Object result = parseTreeXpath(xpath, doc, obj);

        return JSON.toJSONString(result);
    }

    /**
     * 解析json树的XPath
     * @param xpath XPath对象
     * @param doc 需要解析的节点
     * @param obj 需要解析的JSON
     * @return 返回解析后的对象（List或Map）
     */
    private static Object parseTreeXpath(XPath xpath, Object doc, JSONObject obj) {
        Object result = null;
        String xpathString = obj.getString("xpath");

        if(xpathString != null) {
            List<Object> resultList = new ArrayList<>();

            try {
                Object root = xpath.evaluate(xpathString, doc, XPathConstants.NODESET);
                if (root instanceof NodeList) {
                    NodeList childs = (NodeList) root;
                    for(int i = 0; i < childs.getLength();i++) {
                        //{"xpath":"//div[@class=\"detail-body\"]/div[@class=\"content\"]/div[@class=\"news-content\"]/p/img", "width":"@width", "height":"@height", "src":"@src"},
                        Map<String,Object> option = new HashMap<String, Object>();
                        Node child = childs.item(i);

                        for (Map.Entry<String, Object> item : obj.entrySet()) {
                            if (!item.getKey().equals("xpath")) {
                                if ((item.getValue() instanceof JSONObject)) {
                                    Object node = parseTreeXpath(xpath, child, (JSONObject) item.getValue());
                                    option.put(item.getKey(), node);
                                } else {
                                    Object child_root = xpath.evaluate((String) item.getValue(), child, XPathConstants.NODESET);
                                    if (child_root instanceof NodeList && ((NodeList) child_root).getLength() > 0) {
                                        NodeList chd = (NodeList) child_root;
                                        Node node = chd.item(0);
                                        String value = node.getNodeValue() == null?node.getTextContent():node.getNodeValue();
                                        option.put(item.getKey(), value.trim());
                                    } else {
                                        option.put(item.getKey(), "");
                                    }
                                }
                            }
                        }

                        resultList.add(option);
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            result = resultList;
        } else {
            Map<String,Object> option = new HashMap<String, Object>();
            for (Map.Entry<String, Object> item : obj.entrySet()) {
                if (item.getValue() instanceof JSONObject) {
                    Object node = parseTreeXpath(xpath,doc,(JSONObject)item.getValue());
                    option.put(item.getKey(),node);
                } else {
                    try {
                        Object child = xpath.evaluate((String) item.getValue(), doc, XPathConstants.NODESET);
                        if (child instanceof NodeList && ((NodeList) child).getLength() > 0) {
                            NodeList chd = (NodeList) child;
                            Node node = chd.item(0);
                            String value = node.getNodeValue() == null?node.getTextContent():node.getNodeValue();
                            option.put(item.getKey(),value.trim());
                        } else {
                            option.put(item.getKey(),"");
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            result = option;
        }

        return result;
    }

    public static HashMap<String, String> getLuaRequestParams(String api) {
        HashMap<String, String> params = new HashMap<String, String>();
        try{
            if(api != null){
                params.put("api", api);
            }
            params.put("apiVersion", "v1");
            params.put("game", AppConfig.appName);
            params.put("os", "android");
            params.put("osVersion", "" + AppConfig.versionCode);
            try {
                params.put("userId", AppContext.getInstance().getUserManager().getValidUserId());
                params.put("userToken", AppContext.getInstance().getUserManager().getValidToken());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch(Exception e){

        }
        return params;
    }

    public static String addCommonLuaParams(String jsonStr) {
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        jsonObject.put("uid", "");
        return jsonObject.toJSONString();


    }

    public static String addCommonLuaParams(String jsonStr, String extra) {
        JSONObject jsonObject = JSON.parseObject(jsonStr);
        jsonObject.put("uid", "");

        return jsonObject.toJSONString();


    }
}
