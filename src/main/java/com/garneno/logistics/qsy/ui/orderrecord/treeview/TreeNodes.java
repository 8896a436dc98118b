package com.garneno.logistics.qsy.ui.orderrecord.treeview;

import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * atv 1.2.9 的 AndroidTreeView 没有 getNodes()：按树的顺序列出 root 下的全部节点（不含 root）
 */
public class TreeNodes {

    public static List<TreeNode> all(TreeNode root) {
        List<TreeNode> nodes = new ArrayList<>();
        for (TreeNode node : root.getChildren()) {
            nodes.add(node);
            nodes.addAll(all(node));
        }
        return nodes;
    }
}
